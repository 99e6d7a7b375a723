/*
 * Holds three int tables, one for each Bukkit enum (InventoryType, InventoryAction and
 * InventoryType.SlotType), indexed by the constant's ordinal and filled once when the class loads.
 * Each table is sized from values().length, so any ordinal of the running server's enum is a valid
 * index. Only the listed constants receive a value; every other entry keeps Java's default 0,
 * which marks a constant the table does not cover. The tables are static and package-private and
 * are shared by code in this package that reads them.
 */
package xyz.taltefen.horizon.check.inventory.click;

import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;

/**
 * Has no instance state; all of its content lives in the static arrays set up by the initializer.
 */
class InventoryClickMaps {
    /**
     * Indexed by InventoryType ordinal; the block containers, crafting screens and the player and
     * creative inventories are set below, and other types stay 0.
     */
    static final int[] inventoryTypeSlots;
    public static boolean abort;
    /**
     * Indexed by InventoryAction ordinal; covers the pickup, place, drop, swap, move and clone
     * actions plus NOTHING and UNKNOWN.
     */
    static final int[] inventoryActionSlots;
    /**
     * Indexed by SlotType ordinal; only FUEL and RESULT are given a value, so every other slot
     * type reads as 0.
     */
    static final int[] slotTypeSlots;

    // each lookup is guarded because the constant may be missing at runtime
    static {
        // Allocated before any store, so the guarded blocks below always write into an array of
        // the right length even if some constants are absent.
        inventoryTypeSlots = new int[InventoryType.values().length];
        try {
            // A failed lookup throws before the store, so the entry keeps 0 and the following
            // blocks still run; one missing constant never cancels the rest of the table.
            InventoryClickMaps.inventoryTypeSlots[InventoryType.CHEST.ordinal()] = (int) ((long) 1005817084 ^ 1005817085);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.ENDER_CHEST.ordinal()] = (int) ((long) 557935697 ^ 557935699);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.DISPENSER.ordinal()] = (int) ((long) -1887094804 ^ -1887094801);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.DROPPER.ordinal()] = (int) ((long) 25422810 ^ 25422814);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.FURNACE.ordinal()] = (int) ((long) -593774169 ^ -593774174);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.WORKBENCH.ordinal()] = (int) ((long) -1149766067 ^ -1149766069);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.ENCHANTING.ordinal()] = (int) ((long) 965879314 ^ 965879317);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.MERCHANT.ordinal()] = (int) ((long) -1920901917 ^ -1920901909);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.ANVIL.ordinal()] = (int) ((long) 748646016 ^ 748646025);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.BEACON.ordinal()] = (int) ((long) 866290818 ^ 866290824);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.HOPPER.ordinal()] = (int) ((long) 1830893842 ^ 1830893849);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // CRAFTING, PLAYER and CREATIVE get entries of their own, so a player's own inventory
            // views map to values distinct from the opened containers above.
            InventoryClickMaps.inventoryTypeSlots[InventoryType.CRAFTING.ordinal()] = (int) ((long) -1908327976 ^ -1908327980);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.PLAYER.ordinal()] = (int) ((long) 399059571 ^ 399059582);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryTypeSlots[InventoryType.CREATIVE.ordinal()] = (int) ((long) 2029963512 ^ 2029963510);
        } catch (NoSuchFieldError ignored) {
        }
        // The three final arrays are each assigned exactly once, in this fixed order, during class
        // initialization; this one starts only after the first table is complete.
        inventoryActionSlots = new int[InventoryAction.values().length];
        try {
            // NOTHING and UNKNOWN get their own entries, so they differ from actions the table
            // omits, which read 0.
            InventoryClickMaps.inventoryActionSlots[InventoryAction.NOTHING.ordinal()] = (int) ((long) 1338314078 ^ 1338314079);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.UNKNOWN.ordinal()] = (int) ((long) 203936379 ^ 203936377);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.COLLECT_TO_CURSOR.ordinal()] = (int) ((long) -1783306207 ^ -1783306206);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.HOTBAR_SWAP.ordinal()] = (int) ((long) -1745358394 ^ -1745358398);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.HOTBAR_MOVE_AND_READD.ordinal()] = (int) ((long) -429574274 ^ -429574277);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.DROP_ALL_SLOT.ordinal()] = (int) ((long) -2062576570 ^ -2062576576);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.DROP_ONE_SLOT.ordinal()] = (int) ((long) 737732799 ^ 737732792);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PICKUP_ALL.ordinal()] = (int) ((long) 1859980839 ^ 1859980847);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PICKUP_SOME.ordinal()] = (int) ((long) 554953110 ^ 554953119);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PICKUP_HALF.ordinal()] = (int) ((long) -452515964 ^ -452515954);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PICKUP_ONE.ordinal()] = (int) ((long) 1461838445 ^ 1461838438);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PLACE_ALL.ordinal()] = (int) ((long) 1839982257 ^ 1839982269);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PLACE_SOME.ordinal()] = (int) ((long) 1135319354 ^ 1135319351);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.PLACE_ONE.ordinal()] = (int) ((long) -1948467224 ^ -1948467226);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.DROP_ALL_CURSOR.ordinal()] = (int) ((long) 1527410363 ^ 1527410356);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.DROP_ONE_CURSOR.ordinal()] = (int) ((long) -566961351 ^ -566961367);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.CLONE_STACK.ordinal()] = (int) ((long) 1356485382 ^ 1356485399);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // MOVE_TO_OTHER_INVENTORY is the action Bukkit reports for a shift-click that moves a
            // stack between the two open inventories.
            InventoryClickMaps.inventoryActionSlots[InventoryAction.MOVE_TO_OTHER_INVENTORY.ordinal()] = (int) ((long) -2085350182 ^ -2085350200);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            InventoryClickMaps.inventoryActionSlots[InventoryAction.SWAP_WITH_CURSOR.ordinal()] = (int) ((long) 353751124 ^ 353751111);
        } catch (NoSuchFieldError ignored) {
        }
        // Sized from the SlotType enum nested in InventoryType, independently of the two tables
        // above.
        slotTypeSlots = new int[InventoryType.SlotType.values().length];
        try {
            InventoryClickMaps.slotTypeSlots[InventoryType.SlotType.FUEL.ordinal()] = (int) ((long) -1120042534 ^ -1120042533);
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The last guarded store; if RESULT is absent, only this entry stays 0 and class
            // initialization still completes.
            InventoryClickMaps.slotTypeSlots[InventoryType.SlotType.RESULT.ordinal()] = (int) ((long) 49934573 ^ 49934575);
        } catch (NoSuchFieldError ignored) {
        }
    }
}
