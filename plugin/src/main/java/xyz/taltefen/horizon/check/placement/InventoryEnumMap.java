/*
 * Builds three lookup tables that turn a Bukkit enum constant into a case number: one for
 * inventory types, one for inventory click actions and one for slot types. The static initializer
 * sizes each array to its enum's current number of constants, then stores a case number at the
 * ordinal of each listed constant. Constants that aren't listed keep the default 0. The arrays are
 * published to the static fields only after all three are filled. A caller switches on
 * table[constant.ordinal()], so 0 falls to the default branch.
 */
package xyz.taltefen.horizon.check.placement;

import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;

// Ordinal-to-case lookup tables used by switches over inventory enums.
class InventoryEnumMap {
    /**
     * HYBRID is indexed by InventoryType ordinal and INVENTORY_ACTION by InventoryAction ordinal;
     * each is as long as its enum's values() array, so any ordinal from the running server is in
     * range.
     */
    static final int[] HYBRID, INVENTORY_ACTION;
    /**
     * Indexed by InventoryType.SlotType ordinal; only FUEL and RESULT get a nonzero entry.
     */
    static final int[] SLOT_TYPE;
	/**
	 * Read by the initializer after each store; when true, throw null raises a
	 * NullPointerException, which the NoSuchFieldError handlers don't catch, so class
	 * initialization fails with ExceptionInInitializerError.
	 */
	public static boolean neverThrow;

    static {
        final int type$value = -120707379 ^ -120707380;
        final int[] array;
        // The table is sized from values() at run time rather than a fixed count, so a server
        // whose InventoryType has more or fewer constants still gets an array that fits every
        // ordinal.
        final int[] hybrid = array = new int[InventoryType.values().length];
        // Each store sits in its own try so that a constant absent from the running API version
        // throws NoSuchFieldError at this line alone. That slot then stays 0 and the remaining
        // entries are still filled.
        try {
            array[InventoryType.CHEST.ordinal()] = -1241045902 ^ -1241045901;
			// The empty handler is deliberate: a missing constant just leaves its entry at 0 and
			// moves on to the next.
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError) {
		}
        try {
            hybrid[InventoryType.ENDER_CHEST.ordinal()] = 84309747 ^ 84309745;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError2) {
		}
        try {
            hybrid[InventoryType.DISPENSER.ordinal()] = -3250896 ^ -3250893;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError3) {
		}
        try {
            hybrid[InventoryType.DROPPER.ordinal()] = -23581422 ^ -23581418;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError4) {
		}
        try {
            hybrid[InventoryType.FURNACE.ordinal()] = 568341179 ^ 568341182;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError5) {
		}
        try {
            hybrid[InventoryType.WORKBENCH.ordinal()] = 1637355541 ^ 1637355539;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError6) {
		}
        try {
            hybrid[InventoryType.ENCHANTING.ordinal()] = -814399251 ^ -814399254;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError7) {
		}
        try {
            hybrid[InventoryType.MERCHANT.ordinal()] = 176857096 ^ 176857088;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError8) {
		}
        try {
            hybrid[InventoryType.ANVIL.ordinal()] = -1498107534 ^ -1498107525;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError9) {
		}
        try {
            hybrid[InventoryType.BEACON.ordinal()] = -819834193 ^ -819834203;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError10) {
		}
        try {
            hybrid[InventoryType.HOPPER.ordinal()] = -225690391 ^ -225690398;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError11) {
		}
        try {
            // CRAFTING and PLAYER get separate entries, so a switch on this table can treat them
            // differently.
            hybrid[InventoryType.CRAFTING.ordinal()] = 1246563102 ^ 1246563090;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError12) {
		}
        try {
            hybrid[InventoryType.PLAYER.ordinal()] = 1615438904 ^ 1615438901;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError13) {
		}
        try {
            hybrid[InventoryType.CREATIVE.ordinal()] = 556553937 ^ 556553951;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError14) {
		}
        final int action$value = -187967866 ^ -187967868;
        final int[] array15;
        // Same pattern as the inventory-type table, sized from InventoryAction.values() at run
        // time.
        final int[] actions = array15 = new int[InventoryAction.values().length];
        try {
            // NOTHING is given a case number of its own like every other listed action, so it
            // doesn't fall to the default branch that unlisted actions reach.
            array15[InventoryAction.NOTHING.ordinal()] = -1525349919 ^ -1525349920;
	if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError15) {
}
        try {
            // UNKNOWN gets an explicit entry; an action constant that exists on the server but
            // isn't listed here, by contrast, reads as 0.
            actions[InventoryAction.UNKNOWN.ordinal()] = -211488331 ^ -211488329;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError16) {
		}
        try {
            actions[InventoryAction.COLLECT_TO_CURSOR.ordinal()] = -1121527228 ^ -1121527225;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError17) {
		}
        try {
            actions[InventoryAction.HOTBAR_SWAP.ordinal()] = 624561261 ^ 624561257;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError18) {
		}
        try {
            actions[InventoryAction.HOTBAR_MOVE_AND_READD.ordinal()] = 446637377 ^ 446637380;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError19) {
		}
        try {
            // The two slot-drop actions and the two cursor-drop actions further down each get
            // their own entry, so a switch can tell the drop source and amount apart.
            actions[InventoryAction.DROP_ALL_SLOT.ordinal()] = 634698374 ^ 634698368;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError20) {
		}
        try {
            actions[InventoryAction.DROP_ONE_SLOT.ordinal()] = -1767637053 ^ -1767637052;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError21) {
		}
        try {
            // The four pickup variants are stored separately rather than sharing one case number;
            // the place variants below follow the same pattern.
            actions[InventoryAction.PICKUP_ALL.ordinal()] = -1715976718 ^ -1715976710;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError22) {
		}
        try {
            actions[InventoryAction.PICKUP_SOME.ordinal()] = 559973914 ^ 559973907;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError23) {
		}
        try {
            actions[InventoryAction.PICKUP_HALF.ordinal()] = -1129242353 ^ -1129242363;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError24) {
		}
        try {
            actions[InventoryAction.PICKUP_ONE.ordinal()] = -824252365 ^ -824252360;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError25) {
		}
        try {
            actions[InventoryAction.PLACE_ALL.ordinal()] = -153630954 ^ -153630950;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError26) {
		}
        try {
            actions[InventoryAction.PLACE_SOME.ordinal()] = -1022197659 ^ -1022197656;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError27) {
		}
        try {
            actions[InventoryAction.PLACE_ONE.ordinal()] = 481770666 ^ 481770660;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError28) {
		}
        try {
            actions[InventoryAction.DROP_ALL_CURSOR.ordinal()] = -1972622076 ^ -1972622069;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError29) {
		}
        try {
            actions[InventoryAction.DROP_ONE_CURSOR.ordinal()] = 1226346311 ^ 1226346327;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError30) {
		}
        try {
            actions[InventoryAction.CLONE_STACK.ordinal()] = 1776576743 ^ 1776576758;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError31) {
		}
        try {
            // MOVE_TO_OTHER_INVENTORY and SWAP_WITH_CURSOR are the last action entries; any action
            // constant not listed here, such as one added in a later API, reads as 0.
            actions[InventoryAction.MOVE_TO_OTHER_INVENTORY.ordinal()] = 157727708 ^ 157727694;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError32) {
		}
        try {
            actions[InventoryAction.SWAP_WITH_CURSOR.ordinal()] = 1255705772 ^ 1255705791;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError33) {
		}
        final int slotType$value = -1556635134 ^ -1556635135;
        final int[] array34;
        // Sized from SlotType.values(), so every slot-type ordinal indexes safely even though only
        // two entries are set.
        final int[] slotTypes = array34 = new int[InventoryType.SlotType.values().length];
        try {
            array34[InventoryType.SlotType.FUEL.ordinal()] = -839727385 ^ -839727386;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError34) {
		}
        try {
            // This store has no neverThrow check after it, but a missing RESULT constant is still
            // caught and leaves 0.
            slotTypes[InventoryType.SlotType.RESULT.ordinal()] = 246688532 ^ 246688534;
        }
        catch (NoSuchFieldError noSuchFieldError35) {
		}
        // The fields are assigned only here, after every store, so a reader never sees a partly
        // filled table through them.
        SLOT_TYPE = slotTypes;
        HYBRID = hybrid;
        INVENTORY_ACTION = actions;
    }
}
