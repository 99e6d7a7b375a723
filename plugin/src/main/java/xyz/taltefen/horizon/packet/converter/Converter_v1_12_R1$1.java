/*
 * Builds two int tables when the class initializes, turning the server's block-dig type and
 * player-action enum constants into small case numbers indexed by each constant's ordinal(). The
 * dig table gives its six listed constants 1 through 6, and the action table gives its four 1
 * through 4, in the order written. Because lookup goes through ordinal() rather than a fixed
 * position, the numbers stay right however the running enums order their constants. Each store is
 * guarded on its own, so a constant absent at run time leaves its slot at 0 without stopping the
 * rest.
 */
package xyz.taltefen.horizon.packet.converter;

import net.minecraft.server.v1_12_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_12_R1.PacketPlayInEntityAction;

// Ordinal lookup tables used to switch over the NMS dig type and player action enums.
class Converter_v1_12_R1$1 {
    /**
     * Indexed by EnumPlayerAction.ordinal(); holds 1 to 4 for the four actions stored below and 0
     * for any other constant.
     */
    static final int[] playerActionOrdinals;
    /**
     * Indexed by EnumPlayerDigType.ordinal(); a slot holds 1 to 6 for a listed dig type and 0 for
     * any type not stored in the initializer.
     */
    static final int[] digTypeOrdinals;
    /**
     * Read after each store in the initializer; while false each block breaks straight out,
     * whereas true would reach throw null, whose NullPointerException the NoSuchFieldError handler
     * does not catch, so initialization would fail.
     */
    public static boolean disabled;
    
    static {
        final int key = (int)(1583410408L ^ 1583410409L);
        // Sizing by values().length gives one slot per constant the running server declares, so
        // every ordinal() used below is in range.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        startDestroyBlock: {
            // If this server's enum lacks the constant, reading it throws NoSuchFieldError, which
            // the empty handler swallows, so the slot keeps 0 and the next block still runs.
            try {
                // The XOR of the two literals is 1, since they differ only in the lowest bit; the
                // five stores after it follow with 2 through 6.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)(1220185505L ^ 1220185504L);
                if (!disabled) {
                    break startDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError) {}
        }
        abortDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)(1683712626L ^ 1683712624L);
                if (!disabled) {
                    break abortDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError2) {}
        }
        stopDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)(292995428L ^ 292995431L);
                if (!disabled) {
                    break stopDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError3) {}
        }
        releaseUseItem: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)(1295903180L ^ 1295903176L);
                if (!disabled) {
                    break releaseUseItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError4) {}
        }
        dropItem: {
            try {
                // -1352863441 ^ -1352863446 = 5: the negatives are complements of 1352863440 and
                // 1352863445, whose low three bits 000 and 101 differ by 5.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)(-1352863441L ^ -1352863446L);
                if (!disabled) {
                    break dropItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError5) {}
        }
        dropAllItems: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)(-302859245L ^ -302859243L);
                if (!disabled) {
                    break dropAllItems;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError6) {}
        }
        final int key2 = (int)(-1384750322L ^ -1384750321L);
        // Filled after the dig table; its stores number the four actions 1, 2, 3, 4 in the order
        // written.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        startSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)(965876166L ^ 965876167L);
                if (!disabled) {
                    break startSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError7) {}
        }
        stopSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)(-800769573L ^ -800769575L);
                if (!disabled) {
                    break stopSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError8) {}
        }
        startSprinting: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)(265332057L ^ 265332058L);
                if (!disabled) {
                    break startSprinting;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError9) {}
        }
        // The final store needs no label or disabled check: nothing follows it for a break to
        // skip, and a missing constant still just leaves slot 0.
        try {
            // -110670255 ^ -110670251 = 4, the same as 110670254 ^ 110670250, whose low bits are
            // 110 and 010.
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)(-110670255L ^ -110670251L);
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
