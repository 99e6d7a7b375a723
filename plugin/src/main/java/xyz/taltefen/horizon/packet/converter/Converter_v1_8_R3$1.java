/*
 * Sets up two static int arrays mapping enum ordinals to case numbers for this server line's
 * PacketPlayInBlockDig and PacketPlayInEntityAction enums. The initializer runs in a fixed
 * sequence: allocate the dig array, number six dig types 1 to 6, allocate the action array, number
 * four actions 1 to 4. Each assignment is isolated, so a missing constant leaves only one slot at
 * 0. With disabled false, control leaves every labelled block by its break right after the store.
 */
package xyz.taltefen.horizon.packet.converter;

import net.minecraft.server.v1_8_R3.PacketPlayInBlockDig;
import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction;

// Ordinal lookup tables used to switch over the NMS dig type and player action enums.
class Converter_v1_8_R3$1 {
    /**
     * Filled first; entries 1 to 6 mark the handled dig types and 0 marks the rest.
     */
    static final int[] digTypeOrdinals;
    /**
     * Filled second; entries 1 to 4 mark the two sneaking and two sprinting actions.
     */
    static final int[] playerActionOrdinals;
    /**
     * Checked between each store and the next block; the code shown never assigns it, so it keeps
     * its default false.
     */
    public static boolean disabled;
    
    static {
        final int key = (int)(-973961181L ^ -973961182L);
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        startDestroyBlock: {
            // Resolving a constant this enum does not declare throws NoSuchFieldError, which is
            // caught with no action, so mapping continues.
            try {
                // 1851104793 ^ 1851104792 = 1, the two literals differing only in bit 0.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = (int)(1851104793L ^ 1851104792L);
                if (!disabled) {
                    break startDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError) {}
        }
        abortDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = (int)(-1275061436L ^ -1275061434L);
                if (!disabled) {
                    break abortDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError2) {}
        }
        stopDestroyBlock: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = (int)(1628043622L ^ 1628043621L);
                if (!disabled) {
                    break stopDestroyBlock;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError3) {}
        }
        releaseUseItem: {
            try {
                // -1175776189 ^ -1175776185 = 4: as complements of 1175776188 and 1175776184,
                // their low bits 100 and 000 differ by 4.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = (int)(-1175776189L ^ -1175776185L);
                if (!disabled) {
                    break releaseUseItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError4) {}
        }
        dropItem: {
            try {
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = (int)(1018515862L ^ 1018515859L);
                if (!disabled) {
                    break dropItem;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError5) {}
        }
        dropAllItems: {
            try {
                // Last dig store, value 6 from the low bits 000 and 110 of the complemented
                // literals.
                digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = (int)(-1454499577L ^ -1454499583L);
                if (!disabled) {
                    break dropAllItems;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError6) {}
        }
        final int key2 = (int)(-1093082071L ^ -1093082072L);
        // Sized by the action enum's own values(), independent of the dig table's length.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        startSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = (int)(1538935488L ^ 1538935489L);
                if (!disabled) {
                    break startSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError7) {}
        }
        stopSneaking: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = (int)(-1566116676L ^ -1566116674L);
                if (!disabled) {
                    break stopSneaking;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError8) {}
        }
        startSprinting: {
            try {
                playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = (int)(-255856663L ^ -255856662L);
                if (!disabled) {
                    break startSprinting;
                }
                throw null;
            }
            catch (NoSuchFieldError noSuchFieldError9) {}
        }
        try {
            // 278118543 ^ 278118539 = 4 (low bits 111 and 011); it has no disabled check because
            // it is the final statement.
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = (int)(278118543L ^ 278118539L);
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
    }
}
