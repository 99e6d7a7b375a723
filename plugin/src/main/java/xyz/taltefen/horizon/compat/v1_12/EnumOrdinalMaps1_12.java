/*
 * Builds four lookup tables that turn the ordinal of an NMS 1.13 packet enum constant into a fixed
 * case number, so callers can switch on that number instead of on ordinals that can shift between
 * server builds. All four tables are filled once, in the static initializer, with one guarded
 * assignment per constant. A constant missing from the running server raises NoSuchFieldError,
 * which is swallowed and leaves that slot at 0. No other state is involved, and nothing needs to
 * be called first.
 */
package xyz.taltefen.horizon.compat.v1_12;

import net.minecraft.server.v1_12_R1.EnumDirection;
import net.minecraft.server.v1_12_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_12_R1.PacketPlayInEntityAction;
import net.minecraft.server.v1_12_R1.PacketPlayInUseEntity;

// Ordinal-to-case tables for switches over NMS enums; missing constants are skipped.
class EnumOrdinalMaps1_12 {
    /**
     * Sized from values().length so every ordinal of the running enum is a valid index; slots
     * never assigned stay 0, which no listed constant receives, so 0 reads as no known case.
     * ATTACK, INTERACT and INTERACT_AT get 1, 2 and 3.
     */
    static final int[] useEntityActionIndex = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
    /**
     * Example: if the running EnumDirection lists DOWN first, directionIndex[0] becomes 1, and
     * looking up DOWN.ordinal() yields 1 wherever DOWN sits.
     */
    static final int[] directionIndex = new int[EnumDirection.values().length];
    /**
     * Dig types receive 1 through 6 in the order they are assigned below.
     */
    static final int[] digTypeIndex = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
    /**
     * Sneak and sprint start/stop receive 1 through 4; any other player action keeps 0.
     */
    static final int[] playerActionIndex = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
    // When set, initialization aborts with a NullPointerException after a successful entry.
    public static boolean abortInit;

    static {
        // Each constant has its own try, so a NoSuchFieldError for one absent constant skips only
        // that slot and the later entries still run.
        try {
            useEntityActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = 1;
            // throw null raises NullPointerException, which the NoSuchFieldError handler does not
            // catch, so it leaves the static block after this slot is written and class
            // initialization fails.
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            useEntityActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            useEntityActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}

        // DOWN, UP, NORTH, SOUTH, WEST and EAST become cases 1 to 6.
        try {
            directionIndex[EnumDirection.DOWN.ordinal()] = 1;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            directionIndex[EnumDirection.UP.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            directionIndex[EnumDirection.NORTH.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            directionIndex[EnumDirection.SOUTH.ordinal()] = 4;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            directionIndex[EnumDirection.WEST.ordinal()] = 5;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            directionIndex[EnumDirection.EAST.ordinal()] = 6;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}

        // Dig type cases start again at 1, because each table has its own numbering.
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = 1;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = 4;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = 5;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = 6;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}

        // Player action cases also restart at 1.
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = 1;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = 2;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = 3;
            if (abortInit) throw null;
        } catch (java.lang.NoSuchFieldError ignored) {}
        try {
            // This last entry reads no abortInit check, so it runs only when every earlier step
            // finished.
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = 4;
        } catch (java.lang.NoSuchFieldError ignored) {}
    }
}
