/*
 * Gives each handled block-dig type and player action from this server's packet enums a fixed
 * number, stored at the constant's ordinal in one of two static arrays built when the class
 * initializes. Dig types get 1 through 6 and actions 1 through 4, in the order the stores appear.
 * Separate try blocks around each store mean an unresolved constant leaves only its own entry at
 * 0. Because lookup goes through ordinal(), the numbers do not depend on where a constant sits in
 * the enum.
 */
package xyz.taltefen.horizon.packet.converter;

import net.minecraft.server.v1_9_R2.PacketPlayInBlockDig;
import net.minecraft.server.v1_9_R2.PacketPlayInEntityAction;

// Ordinal lookup tables used to switch over the NMS dig type and player action enums.
class Converter_v1_9_R2$1 {
    /**
     * After initialization, 1 to 6 at the ordinals of the six dig types stored below, otherwise 0.
     */
    static final int[] digTypeOrdinals;
    /**
     * Declared between the tables and, in this class, read only by the initializer's checks; false
     * lets each guarded block break out normally.
     */
    public static boolean disabled;
    /**
     * 1 to 4 at the ordinals of the sneaking and sprinting actions, 0 for any other action
     * constant.
     */
    static final int[] playerActionOrdinals;
    
    static {
        final int key = (int)(-99600385L ^ -99600386L);
        // Allocation must precede the stores, and sizing by values() keeps every ordinal() below
        // within bounds.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        startDestroyBlock: {
            // If the constant is missing from the loaded enum, NoSuchFieldError is caught and
            // discarded, so the slot stays 0 and the next block proceeds.
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)(2098204423L ^ 2098204422L);
                if (!disabled) {
                    break startDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError) {}
        }
        abortDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)(903581616L ^ 903581618L);
                if (!disabled) {
                    break abortDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError2) {}
        }
        stopDestroyBlock: {
            try {
                // -785452390 ^ -785452391 = 3, the same as 785452389 ^ 785452390, whose low bits
                // are 101 and 110.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)(-785452390L ^ -785452391L);
                if (!disabled) {
                    break stopDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError3) {}
        }
        releaseUseItem: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)(1008479292L ^ 1008479288L);
                if (!disabled) {
                    break releaseUseItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError4) {}
        }
        dropItem: {
            try {
                // 879419354 ^ 879419359 = 5, from the low bits 010 and 111.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)(879419354L ^ 879419359L);
                if (!disabled) {
                    break dropItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError5) {}
        }
        dropAllItems: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)(930241654L ^ 930241648L);
                if (!disabled) {
                    break dropAllItems;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError6) {}
        }
        final int key2 = (int)(1756302267L ^ 1756302266L);
        // Built only after the dig table is complete.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        startSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)(403162394L ^ 403162395L);
                if (!disabled) {
                    break startSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError7) {}
        }
        stopSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)(-1667096956L ^ -1667096954L);
                if (!disabled) {
                    break stopSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError8) {}
        }
        startSprinting: {
            try {
                // 2053377320 ^ 2053377323 = 3: the low bits are 000 and 011.
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)(2053377320L ^ 2053377323L);
                if (!disabled) {
                    break startSprinting;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError9) {}
        }
        // Final action store, giving STOP_SPRINTING 4; with nothing after it, no break or disabled
        // check is needed.
        try {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)(1822468624L ^ 1822468628L);
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
