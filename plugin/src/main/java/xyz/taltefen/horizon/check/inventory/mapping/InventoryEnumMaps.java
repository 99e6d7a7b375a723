/*
 * Builds three int tables at class load, indexed by the ordinal of Bukkit's InventoryType,
 * InventoryAction and InventoryType.SlotType, that map 14 inventory types, 19 click actions and 2
 * slot types to this class's own numbers. Each table is sized from values().length, so any ordinal
 * the running server reports is in range, and constants not listed keep the default 0. Java runs
 * the typeOrdinals field initializer and the two static blocks in source order, so every table is
 * filled before other code in the package can read it.
 */
package xyz.taltefen.horizon.check.inventory.mapping;

import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;

// Ordinal lookup tables for switches over inventory enums.
class InventoryEnumMaps {
    public static boolean tamperFlag = false;
    /**
     * Allocated in its field initializer, which runs before the first static block, so the writes
     * below find a non-null array; a lookup for a type with no entry, such as
     * InventoryType.BREWING, returns 0.
     */
    static final int[] typeOrdinals = new int[InventoryType.values().length];
    /**
     * Blank final, assigned exactly once in the static block below before its first write.
     */
    static final int[] actionOrdinals;
    static {
        // Each write has its own try block, so if a constant is absent from the Bukkit version on
        // the server, the NoSuchFieldError raised when it is resolved skips only that entry and
        // leaves it 0 instead of failing class initialization; any other error still propagates.
        try {
            // The index comes from ordinal() at run time, not a fixed number, so the mapping stays
            // correct when an API version reorders or adds constants; the stored value is this
            // class's own number for CHEST.
            InventoryEnumMaps.typeOrdinals[InventoryType.CHEST.ordinal()] = (0x0DBFE170 ^ 0x0DBFE171);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.ENDER_CHEST.ordinal()] = (0x45BE715F ^ 0x45BE715D);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.DISPENSER.ordinal()] = (0x6F71CD0C ^ 0x6F71CD0F);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.DROPPER.ordinal()] = (0x13AED65E ^ 0x13AED65A);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.FURNACE.ordinal()] = (0x9CEEDE95 ^ 0x9CEEDE90);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.WORKBENCH.ordinal()] = (0xB1C78767 ^ 0xB1C78761);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.ENCHANTING.ordinal()] = (0xBDCF607D ^ 0xBDCF607A);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.MERCHANT.ordinal()] = (0xFC87232B ^ 0xFC872323);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.ANVIL.ordinal()] = (0xB2AD37EB ^ 0xB2AD37E2);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.BEACON.ordinal()] = (0xC6237029 ^ 0xC6237023);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.HOPPER.ordinal()] = (0xD0DBF5A5 ^ 0xD0DBF5AE);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.CRAFTING.ordinal()] = (0x6447EB09 ^ 0x6447EB05);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.PLAYER.ordinal()] = (0xE3BDC087 ^ 0xE3BDC08A);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.typeOrdinals[InventoryType.CREATIVE.ordinal()] = (0xE619082C ^ 0xE6190822);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        // Must come before the first actionOrdinals write; below it, that write would throw
        // NullPointerException, which the NoSuchFieldError catch does not handle, and loading the
        // class would fail with ExceptionInInitializerError.
        actionOrdinals = new int[InventoryAction.values().length];
        try {
            // NOTHING and UNKNOWN are listed like real actions, so their lookups return an
            // assigned value rather than the array default.
            InventoryEnumMaps.actionOrdinals[InventoryAction.NOTHING.ordinal()] = (0x40F607CC ^ 0x40F607CD);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.UNKNOWN.ordinal()] = (0x6475A82B ^ 0x6475A829);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.COLLECT_TO_CURSOR.ordinal()] = (0x7255807E ^ 0x7255807D);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.HOTBAR_SWAP.ordinal()] = (0x8F073206 ^ 0x8F073202);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.HOTBAR_MOVE_AND_READD.ordinal()] = (0xDD8D32C5 ^ 0xDD8D32C0);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.DROP_ALL_SLOT.ordinal()] = (0x66291DEB ^ 0x66291DED);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.DROP_ONE_SLOT.ordinal()] = (0xD9 ^ 0xDE);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PICKUP_ALL.ordinal()] = (0x313CC2C7 ^ 0x313CC2CF);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PICKUP_SOME.ordinal()] = (0x27E6F637 ^ 0x27E6F63E);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PICKUP_HALF.ordinal()] = (0xB8349B69 ^ 0xB8349B63);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PICKUP_ONE.ordinal()] = (0xF0 ^ 0xFB);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PLACE_ALL.ordinal()] = (0xDF17EB06 ^ 0xDF17EB0A);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PLACE_SOME.ordinal()] = (0xB4F87F21 ^ 0xB4F87F2C);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.PLACE_ONE.ordinal()] = (0x22814222 ^ 0x2281422C);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.DROP_ALL_CURSOR.ordinal()] = (0xE88F1CBC ^ 0xE88F1CB3);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.DROP_ONE_CURSOR.ordinal()] = (0xFC4BF900 ^ 0xFC4BF910);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.CLONE_STACK.ordinal()] = (0x4D8F1BBA ^ 0x4D8F1BAB);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            // MOVE_TO_OTHER_INVENTORY is the action Bukkit reports for shift-clicking an item
            // between inventories; as with every entry, a missing constant here drops only this
            // one entry.
            InventoryEnumMaps.actionOrdinals[InventoryAction.MOVE_TO_OTHER_INVENTORY.ordinal()] = (0xB141602B ^ 0xB1416039);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            InventoryEnumMaps.actionOrdinals[InventoryAction.SWAP_WITH_CURSOR.ordinal()] = (0x2DF312E9 ^ 0x2DF312FA);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
    }

    /**
     * Declared between the two static blocks; because initializers run in source order, the block
     * below fills it after all types and actions are set.
     */
    static final int[] slotOrdinals;

    static {
        // Sized by SlotType.values().length like the other tables; only FUEL and RESULT are set,
        // so CONTAINER, QUICKBAR and the remaining slot types read 0.
        slotOrdinals = new int[InventoryType.SlotType.values().length];
        try {
            slotOrdinals[InventoryType.SlotType.FUEL.ordinal()] = (0xCE12BDED ^ 0xCE12BDEC);
            if (InventoryEnumMaps.tamperFlag) throw null;
        } catch (final NoSuchFieldError ignored) {
        }
        // Wrapped the same way, so a missing RESULT constant leaves only that slot at 0.
        try {
            slotOrdinals[InventoryType.SlotType.RESULT.ordinal()] = (0x38A97E98 ^ 0x38A97E9A);
        } catch (final NoSuchFieldError ignored) {
        }
    }
}
