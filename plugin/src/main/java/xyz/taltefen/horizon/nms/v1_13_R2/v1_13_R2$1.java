/*
 * Builds four int tables once, at class initialization, that turn the ordinal of a server enum
 * constant into a fixed case number for branching on entity-use actions, block faces, dig types
 * and player actions. Each array is indexed by ordinal and sized to the running enum. Listed
 * constants get 1, 2, 3 and so on in the order written below, and unlisted ones keep 0. The arrays
 * are static final and filled inside the static block, so every read from this package sees them
 * already complete.
 */
package xyz.taltefen.horizon.nms.v1_13_R2;

import net.minecraft.server.v1_13_R2.EnumDirection;
import net.minecraft.server.v1_13_R2.PacketPlayInBlockDig;
import net.minecraft.server.v1_13_R2.PacketPlayInEntityAction;
import net.minecraft.server.v1_13_R2.PacketPlayInUseEntity;

// Ordinal lookup tables used by switches over NMS enums
class v1_13_R2$1
{
    /**
     * Maps EnumDirection ordinals to DOWN 1, UP 2, NORTH 3, SOUTH 4, WEST 5 and EAST 6; for
     * example a WEST face looks up directionMap[WEST.ordinal()] and gets 5.
     */
    static final int[] directionMap;
    /**
     * Maps EnumPlayerAction ordinals to START_SNEAKING 1, STOP_SNEAKING 2, START_SPRINTING 3 and
     * STOP_SPRINTING 4; other actions read as 0.
     */
    static final int[] playerActionMap;
    /**
     * Maps EnumPlayerDigType ordinals to 1 through 6 for START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK,
     * STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM and RELEASE_USE_ITEM in that order; any other
     * dig type reads as 0.
     */
    static final int[] digTypeMap;
    /**
     * Maps EnumEntityUseAction ordinals to ATTACK 1, INTERACT 2 and INTERACT_AT 3.
     */
    static final int[] entityUseActionMap;
    public static boolean dummyFlag;
    
    static {
        // The length comes from the enum at run time, so any ordinal the server hands back is a
        // valid index even if the enum gained constants.
        entityUseActionMap = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        // Wrapping every single assignment in its own try means one constant the running enum
        // lacks (NoSuchFieldError) costs only its own entry and does not stop the rest of the
        // block or break class loading.
        try {
            v1_13_R2$1.entityUseActionMap[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = 1;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.entityUseActionMap[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = 2;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.entityUseActionMap[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        // The six faces get distinct numbers 1 to 6; a direction not listed stays 0.
        directionMap = new int[EnumDirection.values().length];
        try {
            v1_13_R2$1.directionMap[EnumDirection.DOWN.ordinal()] = 1;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.directionMap[EnumDirection.UP.ordinal()] = 2;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.directionMap[EnumDirection.NORTH.ordinal()] = 3;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.directionMap[EnumDirection.SOUTH.ordinal()] = 4;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.directionMap[EnumDirection.WEST.ordinal()] = 5;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.directionMap[EnumDirection.EAST.ordinal()] = 6;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        // The dig-type table is built the same way: allocate to full enum length, then fill each
        // listed constant independently.
        digTypeMap = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try {
            v1_13_R2$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = 1;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = 2;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = 3;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = 4;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = 5;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = 6;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        // Four player actions are numbered here; with a larger enum, the extra slots stay 0 and
        // cannot be mistaken for any of 1 to 4.
        playerActionMap = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try {
            v1_13_R2$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = 1;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = 2;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_13_R2$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = 3;
            if (v1_13_R2$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // A missing STOP_SPRINTING constant is caught like the rest, leaving the table without
            // an entry holding 4 instead of aborting initialization.
            v1_13_R2$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
