/*
 * Builds, once when the class initializes, four int tables that turn the runtime ordinal of a 1.14
 * server packet enum into a fixed case number starting at 1. The four enums are use-entity action,
 * direction, dig type and player action. Each table is sized from its enum's values() and filled
 * one entry per try block, so a constant missing from the loaded enum leaves its slot at 0 while
 * the other entries still fill. Code in this package can then switch on table[constant.ordinal()]
 * with case labels that do not depend on enum order.
 */
package xyz.taltefen.horizon.compat.v1_14;

import net.minecraft.server.v1_14_R1.EnumDirection;
import net.minecraft.server.v1_14_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_14_R1.PacketPlayInEntityAction;
import net.minecraft.server.v1_14_R1.PacketPlayInUseEntity;

// Ordinal-to-case lookup tables for switches over NMS packet enums.
class PacketEnumMapper {

    public static boolean disabled;

    /**
     * Each table is indexed by ordinal() and holds a case number from 1 upward. A slot left at
     * Java's default 0 was never assigned, so a switch over it matches no numbered case. The array
     * references are final, but their contents can still be written.
     */
    static final int[] useActionIndex;
    static final int[] playerActionIndex;
    static final int[] directionIndex;
    static final int[] digTypeIndex;

    static {
        // Sizing by values().length makes every ordinal of the loaded enum a valid index,
        // including constants that get no case below.
        useActionIndex = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        // NoSuchFieldError is raised when the named constant does not exist in the enum the server
        // actually loaded. Catching it per entry skips only that constant, whose slot stays 0.
        try {
            // The ordinal is read from the loaded enum, not fixed here. If a server put ATTACK at
            // ordinal 2, slot 2 would hold 1 and the switch case would be unchanged.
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
        try {
            useActionIndex[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        // Directions map to 1 through 6 in the order DOWN, UP, NORTH, SOUTH, WEST, EAST. The v1_8
        // mapper has no such table.
        directionIndex = new int[EnumDirection.values().length];
        try {
            directionIndex[EnumDirection.DOWN.ordinal()] = 1;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            directionIndex[EnumDirection.UP.ordinal()] = 2;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            directionIndex[EnumDirection.NORTH.ordinal()] = 3;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            directionIndex[EnumDirection.SOUTH.ordinal()] = 4;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            directionIndex[EnumDirection.WEST.ordinal()] = 5;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        try {
            directionIndex[EnumDirection.EAST.ordinal()] = 6;
            if (disabled) {
                throw null;
            }
        } catch (NoSuchFieldError ignored) {
        }
        // Dig types get 1 through 6. These are the same numbers the v1_8 mapper assigns to the
        // same constant names, so switch labels match across both packages.
        digTypeIndex = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try {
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
        // Only the four sneak and sprint actions get numbers 1 through 4. Any other
        // EnumPlayerAction constant keeps 0 in this table.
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
