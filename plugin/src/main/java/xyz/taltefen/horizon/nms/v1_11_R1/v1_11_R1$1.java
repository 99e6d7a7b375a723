/*
 * Fills four static int tables for this server version's packet enums: entity use action, block
 * direction, dig type and player action. Each table is indexed by a constant's ordinal and maps
 * each listed constant to a small positive number. All of the work happens once, in the static
 * initializer, on first use of the class. Each table is allocated from values().length before any
 * entry is written. Every write is wrapped separately, so a constant the running server lacks
 * leaves its slot at 0 without stopping the rest. Lookups use table[constant.ordinal()], and
 * unlisted constants yield 0.
 */
package xyz.taltefen.horizon.nms.v1_11_R1;

import net.minecraft.server.v1_11_R1.EnumDirection;
import net.minecraft.server.v1_11_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_11_R1.PacketPlayInEntityAction;
import net.minecraft.server.v1_11_R1.PacketPlayInUseEntity.EnumEntityUseAction;

// Ordinal lookup tables for switches over the packet enums of this server version.
class v1_11_R1$1
{
    /**
     * Indexed by EnumEntityUseAction ordinal: ATTACK is 1, INTERACT is 2 and INTERACT_AT is 3.
     */
    static final int[] entityUseIndex;
    /**
     * Indexed by EnumPlayerDigType ordinal: the six listed dig types hold 1 through 6 in the order
     * they are written below.
     */
    static final int[] digTypeIndex;
    /**
     * Indexed by EnumDirection ordinal: DOWN, UP, NORTH, SOUTH, WEST and EAST hold 1 through 6.
     */
    static final int[] directionIndex;
    /**
     * Indexed by EnumPlayerAction ordinal: START_SNEAKING, STOP_SNEAKING, START_SPRINTING and
     * STOP_SPRINTING hold 1 to 4, and any other action stays 0.
     */
    static final int[] playerActionIndex;
    
    /**
     * Starts false, and no code in this class sets it. A true value during initialization makes
     * throw null raise a NullPointerException, which the NoSuchFieldError handlers do not catch.
     */
    public static boolean fallbackFlag;
    
    static {
        // The array length comes from the server's own enum, so no ordinal can fall outside it.
        entityUseIndex = new int[EnumEntityUseAction.values().length];
        try {
            // With two negative operands, the XOR equals the XOR of their complements, 1842524161
            // ^ 1842524160, which is 1.
            v1_11_R1$1.entityUseIndex[EnumEntityUseAction.ATTACK.ordinal()] = (-1842524162 ^ -1842524161);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            // A NoSuchFieldError from a missing INTERACT constant is swallowed, leaving that slot
            // at 0 while INTERACT_AT is still written.
            v1_11_R1$1.entityUseIndex[EnumEntityUseAction.INTERACT.ordinal()] = (-1638613369 ^ -1638613371);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            v1_11_R1$1.entityUseIndex[EnumEntityUseAction.INTERACT_AT.ordinal()] = (0x765095B9 ^ 0x765095BA);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError3) {
        }
        directionIndex = new int[EnumDirection.values().length];
        try {
            v1_11_R1$1.directionIndex[EnumDirection.DOWN.ordinal()] = (0x1D7C1F2E ^ 0x1D7C1F2F);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError4) {
        }
        try {
            v1_11_R1$1.directionIndex[EnumDirection.UP.ordinal()] = (0x9032D4BF ^ 0x9032D4BD);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError5) {
        }
        try {
            // 0xE6D9A70 ^ 0xE6D9A73 is 3, because the two differ only in their two lowest bits, so
            // NORTH reads as 3.
            v1_11_R1$1.directionIndex[EnumDirection.NORTH.ordinal()] = (0xE6D9A70 ^ 0xE6D9A73);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError6) {
        }
        try {
            v1_11_R1$1.directionIndex[EnumDirection.SOUTH.ordinal()] = (0xA9145E7C ^ 0xA9145E78);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError7) {
        }
        try {
            v1_11_R1$1.directionIndex[EnumDirection.WEST.ordinal()] = (0xC2D58CD1 ^ 0xC2D58CD4);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError8) {
        }
        try {
            v1_11_R1$1.directionIndex[EnumDirection.EAST.ordinal()] = (0x8B3B8D12 ^ 0x8B3B8D14);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError9) {
        }
        // The dig type table is allocated only after all six direction entries have been
        // attempted.
        digTypeIndex = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try {
            v1_11_R1$1.digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (0x392A08F0 ^ 0x392A08F1);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError10) {
        }
        try {
            v1_11_R1$1.digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (0x531DDD79 ^ 0x531DDD7B);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError11) {
        }
        try {
            v1_11_R1$1.digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (0x7B32C1D7 ^ 0x7B32C1D4);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError12) {
        }
        try {
            v1_11_R1$1.digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (0xFAC5FA8B ^ 0xFAC5FA8F);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError13) {
        }
        try {
            // -2067546977 ^ -2067546982 equals 2067546976 ^ 2067546981, which is 5, so DROP_ITEM
            // reads as 5.
            v1_11_R1$1.digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (-2067546977 ^ -2067546982);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError14) {
        }
        try {
            v1_11_R1$1.digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (0x9E84D8D0 ^ 0x9E84D8D6);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError15) {
        }
        // Only four player actions are written, so every remaining ordinal keeps the default 0.
        playerActionIndex = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try {
            v1_11_R1$1.playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (0xE619190C ^ 0xE619190D);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError16) {
        }
        try {
            v1_11_R1$1.playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (0x5F84A3E7 ^ 0x5F84A3E5);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError17) {
        }
        try {
            // 0xEB5D5F8B ^ 0xEB5D5F88 is 3 for START_SPRINTING.
            v1_11_R1$1.playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (0xEB5D5F8B ^ 0xEB5D5F88);
            if (fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError18) {
        }
        try {
            // The final entry skips the fallbackFlag check. 0xF5A86EC0 ^ 0xF5A86EC4 gives 4, and a
            // missing constant still only leaves its slot at 0.
            v1_11_R1$1.playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (0xF5A86EC0 ^ 0xF5A86EC4);
        }
        catch (NoSuchFieldError noSuchFieldError19) {}
    }
}
