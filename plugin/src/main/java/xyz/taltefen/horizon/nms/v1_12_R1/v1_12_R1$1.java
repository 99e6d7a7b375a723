/*
 * Builds four int tables once, at class initialization, that turn the ordinal of a server enum
 * constant into a small fixed case number, so code in this package can branch on entity-use
 * actions, block faces, dig types and player actions through a plain int. Each table is indexed by
 * ordinal and sized to its enum. Listed constants get numbers from 1 up in the order written here,
 * and every other slot keeps Java's default 0. The JVM runs the static block once, before any
 * array is first read, so readers always see fully built tables.
 */
package xyz.taltefen.horizon.nms.v1_12_R1;

import net.minecraft.server.v1_12_R1.EnumDirection;
import net.minecraft.server.v1_12_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_12_R1.PacketPlayInEntityAction;
import net.minecraft.server.v1_12_R1.PacketPlayInUseEntity;

// Ordinal lookup tables used by switches over NMS enums
class v1_12_R1$1
{
    /**
     * Maps EnumDirection ordinals to DOWN 1, UP 2, NORTH 3, SOUTH 4, WEST 5 and EAST 6; a lookup
     * such as directionMap[face.ordinal()] for EAST yields 6 whatever EAST's ordinal happens to be
     * at run time.
     */
    static final int[] directionMap;
    /**
     * Maps EnumPlayerAction ordinals to START_SNEAKING 1, STOP_SNEAKING 2, START_SPRINTING 3 and
     * STOP_SPRINTING 4; any other constant of that enum reads as 0.
     */
    static final int[] playerActionMap;
    /**
     * Maps EnumPlayerDigType ordinals to 1 through 6 in the order START_DESTROY_BLOCK,
     * ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM;
     * unlisted dig types read as 0.
     */
    static final int[] digTypeMap;
    /**
     * Maps EnumEntityUseAction ordinals to ATTACK 1, INTERACT 2 and INTERACT_AT 3.
     */
    static final int[] entityUseActionMap;
    public static boolean dummyFlag;
    
    static {
        // Sizing by values().length rather than a fixed count keeps every ordinal of the running
        // enum in range, so a lookup never goes out of bounds even when the enum has more
        // constants than are listed here.
        entityUseActionMap = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        // Each assignment sits in its own try so that a NoSuchFieldError for one missing constant
        // leaves only that entry unset while the later entries are still filled; catching it here
        // also keeps the error from failing class initialization.
        try {
            v1_12_R1$1.entityUseActionMap[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = 1;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.entityUseActionMap[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = 2;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.entityUseActionMap[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        // The tables have no ordering dependency on one another; each array is allocated just
        // before its own entries are written.
        directionMap = new int[EnumDirection.values().length];
        try {
            v1_12_R1$1.directionMap[EnumDirection.DOWN.ordinal()] = 1;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.directionMap[EnumDirection.UP.ordinal()] = 2;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.directionMap[EnumDirection.NORTH.ordinal()] = 3;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.directionMap[EnumDirection.SOUTH.ordinal()] = 4;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.directionMap[EnumDirection.WEST.ordinal()] = 5;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.directionMap[EnumDirection.EAST.ordinal()] = 6;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        // Six of the dig types get numbers; a constant the running enum has beyond these keeps 0.
        digTypeMap = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try {
            v1_12_R1$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = 1;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = 2;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = 3;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = 4;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = 5;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.digTypeMap[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = 6;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        // An action constant outside the four listed keeps 0, a value no listed action maps to, so
        // a reader can tell it apart from the handled cases.
        playerActionMap = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try {
            v1_12_R1$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = 1;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = 2;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            v1_12_R1$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = 3;
            if (v1_12_R1$1.dummyFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError ignored) {}
        try {
            // If STOP_SPRINTING cannot be resolved, the error is swallowed like the others and no
            // slot of this table ends up holding 4.
            v1_12_R1$1.playerActionMap[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
