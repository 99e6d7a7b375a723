package xyz.taltefen.horizon.check.placement;

import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;

// Ordinal-to-case lookup tables used by switches over inventory enums.
class InventoryEnumMap {
    /**
     * Each array is indexed by a constant's ordinal() in the running server's enum, so a lookup
     * lands on the right entry even when the constants sit in a different order in another API
     * version. Any ordinal that gets no entry below reads as 0.
     */
    static final int[] HYBRID, INVENTORY_ACTION;
    static final int[] SLOT_TYPE;
	public static boolean neverThrow;

    static {
        final int type$value = -120707379 ^ -120707380;
        final int[] array;
        // Sized from values() at load time rather than a fixed count, so every ordinal of the
        // running InventoryType is in range; types not listed below keep the default 0.
        final int[] hybrid = array = new int[InventoryType.values().length];
        // Each constant gets its own try block. If a constant is absent from the server's API,
        // referencing it raises NoSuchFieldError for that entry alone; its slot stays 0 and the
        // remaining entries are still filled. A single shared try would stop at the first missing
        // constant and leave every later entry at 0.
        try {
            array[InventoryType.CHEST.ordinal()] = -1241045902 ^ -1241045901;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError) {
		}
        // The blocks may run in any order, since each one writes the slot of a different ordinal.
        // Adding a mapping means adding one more guarded block of this shape.
        try {
            final int[] array2 = hybrid;
            final int ordinal = InventoryType.ENDER_CHEST.ordinal();
            final int n = -530807681 ^ -530807682;
            array2[ordinal] = 84309747 ^ 84309745;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError2) {
		}
        try {
            final int[] array3 = hybrid;
            final int ordinal2 = InventoryType.DISPENSER.ordinal();
            final int n2 = 572090701 ^ 572090700;
            array3[ordinal2] = -3250896 ^ -3250893;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError3) {
		}
        try {
            final int[] array4 = hybrid;
            final int ordinal3 = InventoryType.DROPPER.ordinal();
            final int n3 = 1238549311 ^ 1238549312;
            array4[ordinal3] = -23581422 ^ -23581418;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError4) {
		}
        try {
            final int[] array5 = hybrid;
            final int ordinal4 = InventoryType.FURNACE.ordinal();
            final int n4 = -1242674396 ^ -1242674395;
            array5[ordinal4] = 568341179 ^ 568341182;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError5) {
		}
        try {
            final int[] array6 = hybrid;
            final int ordinal5 = InventoryType.WORKBENCH.ordinal();
            final int n5 = -534834504 ^ -534834503;
            array6[ordinal5] = 1637355541 ^ 1637355539;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError6) {
		}
        try {
            final int[] array7 = hybrid;
            final int ordinal6 = InventoryType.ENCHANTING.ordinal();
            final int n6 = -662452480 ^ -662452479;
            array7[ordinal6] = -814399251 ^ -814399254;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError7) {
		}
        try {
            final int[] array8 = hybrid;
            final int ordinal7 = InventoryType.MERCHANT.ordinal();
            final int n7 = -1997501671 ^ -1997501666;
            array8[ordinal7] = 176857096 ^ 176857088;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError8) {
		}
        try {
            final int[] array9 = hybrid;
            final int ordinal8 = InventoryType.ANVIL.ordinal();
            final int n8 = 1476138177 ^ 1476138179;
            array9[ordinal8] = -1498107534 ^ -1498107525;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError9) {
		}
        try {
            final int[] array10 = hybrid;
            final int ordinal9 = InventoryType.BEACON.ordinal();
            final int n9 = -1806285264 ^ -1806285264;
            array10[ordinal9] = -819834193 ^ -819834203;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError10) {
		}
        try {
            final int[] array11 = hybrid;
            final int ordinal10 = InventoryType.HOPPER.ordinal();
            final int n10 = 1220518019 ^ 1220518018;
            array11[ordinal10] = -225690391 ^ -225690398;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError11) {
		}
        try {
            final int[] array12 = hybrid;
            final int ordinal11 = InventoryType.CRAFTING.ordinal();
            final int n11 = 232364320 ^ 232364321;
            array12[ordinal11] = 1246563102 ^ 1246563090;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError12) {
		}
        try {
            final int[] array13 = hybrid;
            final int ordinal12 = InventoryType.PLAYER.ordinal();
            final int n12 = -1407077529 ^ -1407077536;
            array13[ordinal12] = 1615438904 ^ 1615438901;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError13) {
		}
        try {
            final int[] array14 = hybrid;
            final int ordinal13 = InventoryType.CREATIVE.ordinal();
            final int n13 = -36324881 ^ -36324883;
            array14[ordinal13] = 556553937 ^ 556553951;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError14) {
		}
        final int action$value = -187967866 ^ -187967868;
        final int[] array15;
        // Same scheme for InventoryAction: the length comes from values() so every ordinal fits,
        // actions not listed map to 0, and each entry is guarded on its own.
        final int[] actions = array15 = new int[InventoryAction.values().length];
        try {
            array15[InventoryAction.NOTHING.ordinal()] = -1525349919 ^ -1525349920;
	if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError15) {
}
        try {
            final int[] array16 = actions;
            final int ordinal14 = InventoryAction.UNKNOWN.ordinal();
            final int n14 = 1663449264 ^ 1663449265;
            array16[ordinal14] = -211488331 ^ -211488329;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError16) {
		}
        try {
            final int[] array17 = actions;
            final int ordinal15 = InventoryAction.COLLECT_TO_CURSOR.ordinal();
            final int n15 = -1798207558 ^ -1798207560;
            array17[ordinal15] = -1121527228 ^ -1121527225;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError17) {
		}
        try {
            final int[] array18 = actions;
            final int ordinal16 = InventoryAction.HOTBAR_SWAP.ordinal();
            final int n16 = -853225197 ^ -853225198;
            array18[ordinal16] = 624561261 ^ 624561257;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError18) {
		}
        try {
            final int[] array19 = actions;
            final int ordinal17 = InventoryAction.HOTBAR_MOVE_AND_READD.ordinal();
            final int n17 = 87268289 ^ 87268288;
            array19[ordinal17] = 446637377 ^ 446637380;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError19) {
		}
        try {
            final int[] array20 = actions;
            final int ordinal18 = InventoryAction.DROP_ALL_SLOT.ordinal();
            final int n18 = -1560335358 ^ -1560335357;
            array20[ordinal18] = 634698374 ^ 634698368;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError20) {
		}
        try {
            final int[] array21 = actions;
            final int ordinal19 = InventoryAction.DROP_ONE_SLOT.ordinal();
            final int n19 = 1415023661 ^ 1415023660;
            array21[ordinal19] = -1767637053 ^ -1767637052;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError21) {
		}
        try {
            final int[] array22 = actions;
            final int ordinal20 = InventoryAction.PICKUP_ALL.ordinal();
            final int n20 = 645027259 ^ 645027258;
            array22[ordinal20] = -1715976718 ^ -1715976710;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError22) {
		}
        try {
            final int[] array23 = actions;
            final int ordinal21 = InventoryAction.PICKUP_SOME.ordinal();
            final int n21 = 1468863020 ^ 1468863021;
            array23[ordinal21] = 559973914 ^ 559973907;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError23) {
		}
        try {
            final int[] array24 = actions;
            final int ordinal22 = InventoryAction.PICKUP_HALF.ordinal();
            final int n22 = -611107449 ^ -611107448;
            array24[ordinal22] = -1129242353 ^ -1129242363;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError24) {
		}
        try {
            final int[] array25 = actions;
            final int ordinal23 = InventoryAction.PICKUP_ONE.ordinal();
            final int n23 = 1154618850 ^ 1154618849;
            array25[ordinal23] = -824252365 ^ -824252360;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError25) {
		}
        try {
            final int[] array26 = actions;
            final int ordinal24 = InventoryAction.PLACE_ALL.ordinal();
            final int n24 = -115011589 ^ -115011590;
            array26[ordinal24] = -153630954 ^ -153630950;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError26) {
		}
        try {
            final int[] array27 = actions;
            final int ordinal25 = InventoryAction.PLACE_SOME.ordinal();
            final int n25 = 423312976 ^ 423312977;
            array27[ordinal25] = -1022197659 ^ -1022197656;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError27) {
		}
        try {
            final int[] array28 = actions;
            final int ordinal26 = InventoryAction.PLACE_ONE.ordinal();
            final int n26 = -642904025 ^ -642904026;
            array28[ordinal26] = 481770666 ^ 481770660;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError28) {
		}
        try {
            final int[] array29 = actions;
            final int ordinal27 = InventoryAction.DROP_ALL_CURSOR.ordinal();
            final int n27 = -222123797 ^ -222123798;
            array29[ordinal27] = -1972622076 ^ -1972622069;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError29) {
		}
        try {
            final int[] array30 = actions;
            final int ordinal28 = InventoryAction.DROP_ONE_CURSOR.ordinal();
            final int n28 = 924243282 ^ 924243283;
            array30[ordinal28] = 1226346311 ^ 1226346327;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError30) {
		}
        try {
            final int[] array31 = actions;
            final int ordinal29 = InventoryAction.CLONE_STACK.ordinal();
            final int n29 = 1494932761 ^ 1494932760;
            array31[ordinal29] = 1776576743 ^ 1776576758;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError31) {
		}
        try {
            final int[] array32 = actions;
            final int ordinal30 = InventoryAction.MOVE_TO_OTHER_INVENTORY.ordinal();
            final int n30 = 1323089680 ^ 1323089681;
            array32[ordinal30] = 157727708 ^ 157727694;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError32) {
		}
        try {
            final int[] array33 = actions;
            final int ordinal31 = InventoryAction.SWAP_WITH_CURSOR.ordinal();
            final int n31 = -1601954785 ^ -1601954786;
            array33[ordinal31] = 1255705772 ^ 1255705791;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError33) {
		}
        final int slotType$value = -1556635134 ^ -1556635135;
        final int[] array34;
        // Only FUEL and RESULT get entries here, so a lookup for any other slot type yields 0.
        final int[] slotTypes = array34 = new int[InventoryType.SlotType.values().length];
        try {
            array34[InventoryType.SlotType.FUEL.ordinal()] = -839727385 ^ -839727386;
			if (InventoryEnumMap.neverThrow) throw null;
        }
        catch (NoSuchFieldError noSuchFieldError34) {
		}
        try {
            final int[] array35 = slotTypes;
            final int ordinal32 = InventoryType.SlotType.RESULT.ordinal();
            final int n32 = 2124094873 ^ 2124094872;
            array35[ordinal32] = 246688532 ^ 246688534;
        }
        catch (NoSuchFieldError noSuchFieldError35) {
		}
        // The static fields are assigned only after all three tables are filled. The JVM makes
        // static fields set by a finished class initializer visible to every thread that uses the
        // class, so no reader sees a table that is only partly built.
        SLOT_TYPE = slotTypes;
        HYBRID = hybrid;
        INVENTORY_ACTION = actions;
    }
}
