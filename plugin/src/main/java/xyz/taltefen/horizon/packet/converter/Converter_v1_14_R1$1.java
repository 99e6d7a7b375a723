/*
 * Precomputes, during static initialization, lookup arrays that give each handled dig type and
 * player action of this server version a compact number by ordinal(). Ten independent guarded
 * stores fill them: six dig types numbered 1 to 6, then four actions numbered 1 to 4. A constant
 * that cannot be resolved raises NoSuchFieldError, which is swallowed, so its slot simply remains
 * 0. Reading array[constant.ordinal()] cannot go out of bounds, because both arrays are sized from
 * values().
 */
package xyz.taltefen.horizon.packet.converter;

import net.minecraft.server.v1_14_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_14_R1.PacketPlayInEntityAction;

// Ordinal lookup tables used to switch over the NMS dig type and player action enums.
class Converter_v1_14_R1$1 {
    /**
     * Action numbers by ordinal: START_SNEAKING 1, STOP_SNEAKING 2, START_SPRINTING 3,
     * STOP_SPRINTING 4, every other constant 0.
     */
    static final int[] playerActionOrdinals;
    /**
     * Dig numbers by ordinal, 1 for START_DESTROY_BLOCK up to 6 for DROP_ALL_ITEMS, with 0 for
     * types left out.
     */
    static final int[] digTypeOrdinals;
    /**
     * When false, the check after each store breaks out of its labelled block; the throw null
     * beyond it would end initialization with an uncaught NullPointerException.
     */
    public static boolean disabled;
    
    static {
        final int key = (int)(-787917917L ^ -787917918L);
        // values().length here counts the constants present at run time, so the table has exactly
        // one slot per declared dig type.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        startDestroyBlock: {
            // Wrapping each store in its own try means a single absent constant loses only its own
            // slot rather than aborting the whole table.
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)(-1865225096L ^ -1865225095L);
                if (!disabled) {
                    break startDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError) {}
        }
        abortDestroyBlock: {
            try {
                // -71190543 ^ -71190541 = 2, since it equals 71190542 ^ 71190540, and those end in
                // bits 10 and 00.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)(-71190543L ^ -71190541L);
                if (!disabled) {
                    break abortDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError2) {}
        }
        stopDestroyBlock: {
            try {
                // -2051593545 ^ -2051593548 = 3, as 2051593544 ^ 2051593547 differ only in the low
                // bits 00 and 11.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)(-2051593545L ^ -2051593548L);
                if (!disabled) {
                    break stopDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError3) {}
        }
        releaseUseItem: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)(-1689555681L ^ -1689555685L);
                if (!disabled) {
                    break releaseUseItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError4) {}
        }
        dropItem: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)(-684081074L ^ -684081077L);
                if (!disabled) {
                    break dropItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError5) {}
        }
        dropAllItems: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)(-1532834229L ^ -1532834227L);
                if (!disabled) {
                    break dropAllItems;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError6) {}
        }
        final int key2 = (int)(1467094382L ^ 1467094383L);
        // Allocated after all six dig stores, so the two tables are filled strictly one after the
        // other.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        startSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)(2037432865L ^ 2037432864L);
                if (!disabled) {
                    break startSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError7) {}
        }
        stopSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)(1398609019L ^ 1398609017L);
                if (!disabled) {
                    break stopSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError8) {}
        }
        startSprinting: {
            try {
                // 1666797975 ^ 1666797972 = 3: low bits 111 and 100 give 011.
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)(1666797975L ^ 1666797972L);
                if (!disabled) {
                    break startSprinting;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError9) {}
        }
        // The closing store stands alone, with no label or disabled check, because no later block
        // exists for a break to skip.
        try {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)(1342798729L ^ 1342798733L);
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
