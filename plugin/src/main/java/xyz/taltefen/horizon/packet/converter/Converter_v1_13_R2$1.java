/*
 * Fills two ordinal-indexed int tables once, when the class is first initialized, so this server
 * line's dig-type and player-action enum constants can be turned into fixed case numbers. The
 * static block runs in two phases: first the dig table gets 1 through 6 for its six listed types,
 * then the action table gets 1 through 4. Each store sits in its own try, so one constant missing
 * at run time costs only its slot, which stays 0. Nothing here writes to the tables again after
 * the initializer finishes.
 */
package xyz.taltefen.horizon.packet.converter;

import net.minecraft.server.v1_13_R2.PacketPlayInBlockDig;
import net.minecraft.server.v1_13_R2.PacketPlayInEntityAction;

// Ordinal lookup tables used to switch over the NMS dig type and player action enums.
class Converter_v1_13_R2$1 {
    /**
     * One slot per EnumPlayerDigType constant; after initialization a slot is 1 to 6 for the six
     * stored types and 0 otherwise, so 0 means not mapped.
     */
    static final int[] digTypeOrdinals;
    /**
     * One slot per EnumPlayerAction constant, holding 1 to 4 for the sneaking and sprinting starts
     * and stops, and 0 for the rest.
     */
    static final int[] playerActionOrdinals;
    /**
     * Defaults to false, and in this class it is read only inside the initializer below, so every
     * guarded block exits through its break.
     */
    public static boolean disabled;
    
    static {
        final int key = (int)(-910464640L ^ -910464639L);
        // The array is sized from the running enum, not a fixed count, so ordinals beyond the six
        // handled types still have in-range slots that keep 0.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        startDestroyBlock: {
            // A NoSuchFieldError thrown when the constant cannot be resolved is caught and
            // ignored, leaving this slot 0 and letting the next labelled block run.
            try {
                // -1283852787 ^ -1283852788 evaluates to 1, equal to 1283852786 ^ 1283852787,
                // because XOR of two complements cancels the complementing.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)(-1283852787L ^ -1283852788L);
                if (!disabled) {
                    break startDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError) {}
        }
        abortDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)(704873502L ^ 704873500L);
                if (!disabled) {
                    break abortDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError2) {}
        }
        stopDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)(1036704201L ^ 1036704202L);
                if (!disabled) {
                    break stopDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError3) {}
        }
        releaseUseItem: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)(-245033162L ^ -245033166L);
                if (!disabled) {
                    break releaseUseItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError4) {}
        }
        dropItem: {
            try {
                // 1439762500 ^ 1439762497 = 5: the low three bits are 100 and 001, and all higher
                // bits agree.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)(1439762500L ^ 1439762497L);
                if (!disabled) {
                    break dropItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError5) {}
        }
        dropAllItems: {
            try {
                // Gives DROP_ALL_ITEMS 6, the last number in the dig table.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)(-2145546101L ^ -2145546099L);
                if (!disabled) {
                    break dropAllItems;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError6) {}
        }
        final int key2 = (int)(1944207217L ^ 1944207216L);
        // Allocated only after the dig stores, so a missing dig constant never prevents this table
        // from existing.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        startSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)(-827315139L ^ -827315140L);
                if (!disabled) {
                    break startSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError7) {}
        }
        stopSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)(110978769L ^ 110978771L);
                if (!disabled) {
                    break stopSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError8) {}
        }
        startSprinting: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)(759694702L ^ 759694701L);
                if (!disabled) {
                    break startSprinting;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError9) {}
        }
        try {
            // 2000170527 ^ 2000170523 = 4 (low bits 111 and 011), completing the 1 to 4 sequence;
            // this last store needs no break since nothing follows it.
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)(2000170527L ^ 2000170523L);
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
