/*
 * Builds three int tables, one for each of the Bukkit enums InventoryType, InventoryAction and
 * InventoryType.SlotType. Each table is indexed by the enum constant's ordinal and gives a small
 * case number. The static initializers fill the tables once, in declaration order, when the class
 * is initialized. Code elsewhere reads a table by indexing it with a constant's ordinal. The three
 * tables share only the abortFlag field, which the initializer blocks read after most of their
 * assignments.
 */
package xyz.taltefen.horizon.check.inventory;

import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;

// Ordinal lookup tables used by switches over inventory enums.
class InventoryEnumMaps {

    /**
     * Read inside the static initializer blocks, after every assignment except the last SlotType
     * one. While it is false, the throw beside each check is skipped.
     */
    public static boolean abortFlag;

    /**
     * Sized from the enum's own values() at runtime, so any ordinal the runtime enum can produce
     * is a valid index. Slots not assigned below keep Java's default of 0, which acts as the
     * no-match value.
     */
    static final int[] inventoryTypeIndex = new int[InventoryType.values().length];

    static {
        // Each assignment has its own try block so that one missing enum constant only skips its
        // own entry. That would raise NoSuchFieldError, for example with a Bukkit build lacking
        // that constant. The rest of the table is still filled.
        try {
            // Example: if CHEST has ordinal k, then inventoryTypeIndex[k] becomes 1, and a later
            // lookup for CHEST returns 1.
            inventoryTypeIndex[InventoryType.CHEST.ordinal()] = 1;
            // throw null raises a NullPointerException, and the NoSuchFieldError handler below
            // does not catch it, so it leaves the static initializer.
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.ENDER_CHEST.ordinal()] = 2;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.DISPENSER.ordinal()] = 3;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.DROPPER.ordinal()] = 4;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.FURNACE.ordinal()] = 5;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.WORKBENCH.ordinal()] = 6;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.ENCHANTING.ordinal()] = 7;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.MERCHANT.ordinal()] = 8;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.ANVIL.ordinal()] = 9;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.BEACON.ordinal()] = 10;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.HOPPER.ordinal()] = 11;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.CRAFTING.ordinal()] = 12;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            // PLAYER gets 13 here, and CREATIVE next gets 14, the highest value in this table.
            inventoryTypeIndex[InventoryType.PLAYER.ordinal()] = 13;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryTypeIndex[InventoryType.CREATIVE.ordinal()] = 14;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Built the same way as inventoryTypeIndex, numbering 19 InventoryAction constants from 1 to
     * 19 in the order listed. Any constant of the runtime enum not listed here reads 0.
     */
    static final int[] inventoryActionIndex = new int[InventoryAction.values().length];

    static {
        // The numbering comes from the order of these blocks, not from the constants' ordinals.
        // NOTHING maps to 1 whatever its ordinal.
        try {
            inventoryActionIndex[InventoryAction.NOTHING.ordinal()] = 1;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.UNKNOWN.ordinal()] = 2;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.COLLECT_TO_CURSOR.ordinal()] = 3;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.HOTBAR_SWAP.ordinal()] = 4;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.HOTBAR_MOVE_AND_READD.ordinal()] = 5;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.DROP_ALL_SLOT.ordinal()] = 6;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.DROP_ONE_SLOT.ordinal()] = 7;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PICKUP_ALL.ordinal()] = 8;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PICKUP_SOME.ordinal()] = 9;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PICKUP_HALF.ordinal()] = 10;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PICKUP_ONE.ordinal()] = 11;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PLACE_ALL.ordinal()] = 12;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PLACE_SOME.ordinal()] = 13;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.PLACE_ONE.ordinal()] = 14;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.DROP_ALL_CURSOR.ordinal()] = 15;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.DROP_ONE_CURSOR.ordinal()] = 16;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.CLONE_STACK.ordinal()] = 17;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            // Example: a lookup with MOVE_TO_OTHER_INVENTORY's ordinal yields 18. An action absent
            // from this list yields 0.
            inventoryActionIndex[InventoryAction.MOVE_TO_OTHER_INVENTORY.ordinal()] = 18;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        try {
            inventoryActionIndex[InventoryAction.SWAP_WITH_CURSOR.ordinal()] = 19;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Only two SlotType constants get entries, FUEL as 1 and RESULT as 2. Every other slot type
     * reads 0.
     */
    static final int[] slotTypeIndex = new int[InventoryType.SlotType.values().length];

    static {
        try {
            slotTypeIndex[InventoryType.SlotType.FUEL.ordinal()] = 1;
            if (abortFlag) {
                throw null;
            }
        } catch (NoSuchFieldError e) {
        }
        // Unlike every earlier block, this one has no abortFlag check after its assignment, so it
        // can only end early through the NoSuchFieldError handler.
        try {
            slotTypeIndex[InventoryType.SlotType.RESULT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
