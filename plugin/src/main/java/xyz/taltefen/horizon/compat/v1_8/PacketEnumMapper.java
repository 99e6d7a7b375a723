/*
 * Builds, once when the class initializes, three int tables that turn the runtime ordinal of a 1.8
 * server packet enum into a fixed case number starting at 1. The three enums are use-entity
 * action, dig type and player action. Each entry is set in its own try block that catches
 * NoSuchFieldError, so a constant absent from the loaded enum is skipped and its slot keeps 0.
 * Unlike the v1_14 mapper, there is no direction table.
 */
package xyz.taltefen.horizon.compat.v1_8;

import net.minecraft.server.v1_8_R3.PacketPlayInBlockDig;
import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction;
import net.minecraft.server.v1_8_R3.PacketPlayInUseEntity;

// Ordinal-to-case lookup tables for switches over NMS packet enums.
class PacketEnumMapper {

    public static boolean disabled;

    /**
     * A slot holding 0 was never assigned, so a switch over the table matches no numbered case for
     * that constant.
     */
    static final int[] useActionIndex;
    static final int[] playerActionIndex;
    static final int[] digTypeIndex;

    static {
        // The length comes from the loaded enum, so any ordinal it can return is in range even if
        // the enum has more constants than are mapped here.
        useActionIndex = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        try {
            useActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = 1;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            useActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = 2;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        // If the loaded enum lacks INTERACT_AT, the NoSuchFieldError is caught here. Its slot
        // stays 0 while ATTACK and INTERACT keep 1 and 2.
        try {
            useActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        digTypeIndex = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try {
            // If START_DESTROY_BLOCK had ordinal 0 at runtime, digTypeIndex[0] becomes 1. The
            // numbers 1 through 6 match the v1_14 table for the same names.
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = 1;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = 2;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = 3;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = 4;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = 5;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            digTypeIndex[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = 6;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        // Only the four sneak and sprint actions are numbered, 1 through 4. Every other constant
        // of this enum stays 0.
        playerActionIndex = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = 1;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = 2;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = 3;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            playerActionIndex[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
