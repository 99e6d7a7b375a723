/*
 * Builds four lookup tables that map each ordinal of an NMS 1.13 packet or direction enum to a
 * stable case number, so callers can switch on that number instead of on ordinals the server jar
 * decides. The static initializer writes every table once, one constant per guarded step. A
 * constant the running server lacks throws NoSuchFieldError, which is ignored, leaving its slot at
 * 0. The abortInit flag, read after each step, is the only other state.
 */
package xyz.taltefen.horizon.compat.v1_13;

import net.minecraft.server.v1_13_R2.EnumDirection;
import net.minecraft.server.v1_13_R2.PacketPlayInBlockDig;
import net.minecraft.server.v1_13_R2.PacketPlayInEntityAction;
import net.minecraft.server.v1_13_R2.PacketPlayInUseEntity;

// Ordinal-to-case tables for switches over NMS enums; missing constants are skipped.
class EnumOrdinalMaps1_13 {
    /**
     * The length comes from the live enum's values(), so any ordinal indexes safely; an unassigned
     * slot stays 0, the value meaning no case. ATTACK, INTERACT and INTERACT_AT become 1, 2 and 3.
     */
    static final int[] useEntityActionIndex = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
    /**
     * For instance, with UP at ordinal 1 in the running enum, directionIndex[1] holds 2 after
     * initialization.
     */
    static final int[] directionIndex = new int[EnumDirection.values().length];
    /**
     * START_DESTROY_BLOCK through RELEASE_USE_ITEM map to 1 through 6 as assigned below.
     */
    static final int[] digTypeIndex = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
    /**
     * Only the four sneak and sprint actions get cases 1 to 4; every other player action stays 0.
     */
    static final int[] playerActionIndex = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
    // When set, initialization aborts with a NullPointerException after a successful entry.
    public static boolean abortInit;

    static {
        // Separate try blocks keep one missing constant from stopping the rest: its
        // NoSuchFieldError is caught and only that slot stays 0.
        try {
            useEntityActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = 1;
            // A thrown null becomes a NullPointerException that the NoSuchFieldError handler
            // cannot catch, so the static initializer ends here and class loading fails.
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            useEntityActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            useEntityActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        // Direction cases run DOWN 1, UP 2, NORTH 3, SOUTH 4, WEST 5, EAST 6.
        try {
            directionIndex[EnumDirection.DOWN.ordinal()] = 1;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            directionIndex[EnumDirection.UP.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            directionIndex[EnumDirection.NORTH.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            directionIndex[EnumDirection.SOUTH.ordinal()] = 4;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            directionIndex[EnumDirection.WEST.ordinal()] = 5;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            directionIndex[EnumDirection.EAST.ordinal()] = 6;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        // Dig type numbering begins again at 1 in its own table.
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = 1;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = 4;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = 5;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = 6;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        // Player action numbering likewise restarts at 1.
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = 1;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {

        }
        // No abortInit check follows this final entry, so it completes the initializer whenever it
        // is reached.
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError ignored) {

        }

    }
}
