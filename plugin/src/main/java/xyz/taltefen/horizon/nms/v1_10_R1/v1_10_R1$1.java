/*
 * Builds four static int tables, one for each packet enum of this server version (entity use
 * action, block direction, dig type, player action), each indexed by a constant's ordinal and
 * holding a small positive number for each listed constant. The static initializer fills them
 * once, when the class is first initialized, allocating each array from values().length before
 * writing its entries. Each write has its own try block, so a constant absent from the server
 * classes at runtime leaves its slot at 0 and the other writes still run. A reader looks up
 * table[constant.ordinal()] and gets 0 for any constant not listed.
 */
package xyz.taltefen.horizon.nms.v1_10_R1;

import net.minecraft.server.v1_10_R1.EnumDirection;
import net.minecraft.server.v1_10_R1.PacketPlayInBlockDig.EnumPlayerDigType;
import net.minecraft.server.v1_10_R1.PacketPlayInEntityAction.EnumPlayerAction;
import net.minecraft.server.v1_10_R1.PacketPlayInUseEntity.EnumEntityUseAction;

// Ordinal lookup tables for switches over the packet enums of this server version.
class v1_10_R1$1
{
    /**
     * Indexed by EnumPlayerDigType ordinal: START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK,
     * STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM and RELEASE_USE_ITEM hold 1 through 6 in that
     * order.
     */
    static final int[] digTypeIndex;
    /**
     * Indexed by EnumDirection ordinal: DOWN, UP, NORTH, SOUTH, WEST and EAST hold 1 through 6 in
     * that order.
     */
    static final int[] directionIndex;
    /**
     * Indexed by EnumEntityUseAction ordinal: ATTACK, INTERACT and INTERACT_AT hold 1, 2 and 3.
     */
    static final int[] entityUseIndex;
    /**
     * Indexed by EnumPlayerAction ordinal: only the four sneak and sprint actions are written (1
     * to 4), so any other action reads as 0.
     */
    static final int[] playerActionIndex;
    /**
     * Defaults to false, and nothing in this class assigns it. If it were true while the
     * initializer runs, throw null would raise a NullPointerException, which the NoSuchFieldError
     * handlers do not catch.
     */
    public static boolean fallbackFlag;
    
    static 
    {
        // Sized from the runtime enum, so every ordinal is a valid index whatever the number of
        // constants.
        entityUseIndex = new int[EnumEntityUseAction.values().length];
        try {
            // The stored value is the XOR of two constants that differ only in their low bits:
            // 0xB8EB7E36 ^ 0xB8EB7E37 is 1.
            v1_10_R1$1.entityUseIndex[EnumEntityUseAction.ATTACK.ordinal()] = (0xB8EB7E36 ^ 0xB8EB7E37);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            v1_10_R1$1.entityUseIndex[EnumEntityUseAction.INTERACT.ordinal()] = (0xB7C27F94 ^ 0xB7C27F96);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            // 1489864562 ^ 1489864561 is 3, because the operands differ only in their two lowest
            // bits (10 against 01).
            v1_10_R1$1.entityUseIndex[EnumEntityUseAction.INTERACT_AT.ordinal()] = (1489864562 ^ 1489864561);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError3) {
        }
        directionIndex = new int[EnumDirection.values().length];
        try {
            v1_10_R1$1.directionIndex[EnumDirection.DOWN.ordinal()] = (0x7D51718E ^ 0x7D51718F);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError4) {
        }
        try {
            v1_10_R1$1.directionIndex[EnumDirection.UP.ordinal()] = (0x1AD759AE ^ 0x1AD759AC);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError5) {
        }
        try {
            v1_10_R1$1.directionIndex[EnumDirection.NORTH.ordinal()] = (0x40A79B6C ^ 0x40A79B6F);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError6) {
        }
        try {
            // 0xC4A70003 ^ 0xC4A70007 is 4, so SOUTH reads as 4.
            v1_10_R1$1.directionIndex[EnumDirection.SOUTH.ordinal()] = (0xC4A70003 ^ 0xC4A70007);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError7) {
        }
        try {
            v1_10_R1$1.directionIndex[EnumDirection.WEST.ordinal()] = (0xB533B303 ^ 0xB533B306);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError8) {
        }
        try {
            v1_10_R1$1.directionIndex[EnumDirection.EAST.ordinal()] = (0x864FA5E7 ^ 0x864FA5E1);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError9) {
        }
        // This table is built only after the direction table is complete. A missing dig constant
        // affects only its own slot.
        digTypeIndex = new int[EnumPlayerDigType.values().length];
        try {
            v1_10_R1$1.digTypeIndex[EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (695280842 ^ 695280843);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError10) {
        }
        try {
            v1_10_R1$1.digTypeIndex[EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (0xA675B432 ^ 0xA675B430);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError11) {
        }
        try {
            v1_10_R1$1.digTypeIndex[EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (0xFAC2DFA5 ^ 0xFAC2DFA6);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError12) {
        }
        try {
            v1_10_R1$1.digTypeIndex[EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (0x3CA7A2DC ^ 0x3CA7A2D8);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError13) {
        }
        try {
            v1_10_R1$1.digTypeIndex[EnumPlayerDigType.DROP_ITEM.ordinal()] = (0xA3397C40 ^ 0xA3397C45);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError14) {
        }
        try {
            v1_10_R1$1.digTypeIndex[EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (0x97452A4B ^ 0x97452A4D);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError15) {
        }
        // Only four entries are written here, so every other ordinal keeps its default 0.
        playerActionIndex = new int[EnumPlayerAction.values().length];
        try {
            v1_10_R1$1.playerActionIndex[EnumPlayerAction.START_SNEAKING.ordinal()] = (0x1B958659 ^ 0x1B958658);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError16) {
        }
        try {
            v1_10_R1$1.playerActionIndex[EnumPlayerAction.STOP_SNEAKING.ordinal()] = (0xEF6603D8 ^ 0xEF6603DA);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError17) {
        }
        try {
            // With two negative operands, the XOR equals the XOR of their complements, 20949755 ^
            // 20949752, which is 3.
            v1_10_R1$1.playerActionIndex[EnumPlayerAction.START_SPRINTING.ordinal()] = (-20949756 ^ -20949753);
            if (v1_10_R1$1.fallbackFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError18) {
        }
        try {
            // This last write has no fallbackFlag check. A missing STOP_SPRINTING constant still
            // only leaves its slot at 0.
            v1_10_R1$1.playerActionIndex[EnumPlayerAction.STOP_SPRINTING.ordinal()] = (-783277754 ^ -783277758);
        }
        catch (NoSuchFieldError noSuchFieldError19) {}
    }
}
