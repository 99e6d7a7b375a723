/*
 * Maps current material names to the server's Material by name, trying older names where the
 * current one is missing. getMaterial recomputes the match on every call, scanning all Material
 * values up to three times and never caching the result.
 */
package xyz.taltefen.horizon.util;

import org.bukkit.Material;

/**
 * Materials under their current names, each with the older names it has had, so one constant
 * finds the server's material on every version.
 */
public enum XMaterial {
    BEETROOT("BEETROOT_BLOCK"),
    BEETROOTS("BEETROOT_BLOCK"),
    BRICK("CLAY_BRICK"),
    BRICKS("BRICK"),
    BROWN_MUSHROOM(),
    BROWN_MUSHROOM_BLOCK("HUGE_MUSHROOM_1"),
    BUBBLE_COLUMN(),
    CARROT("CARROT_ITEM"),
    CARROTS("CARROT"),
    COBWEB("WEB"),
    FILLED_MAP("MAP"),
    ICE(),
    LADDER(),
    MAP("EMPTY_MAP"),
    MELON("MELON_BLOCK"),
    MELON_SLICE("MELON"),
    NETHER_BRICK("NETHER_BRICK_ITEM"),
    NETHER_BRICKS("NETHER_BRICK"),
    PACKED_ICE(),
    POTATO("POTATO_ITEM"),
    POTATOES("POTATO"),
    RED_MUSHROOM(),
    RED_MUSHROOM_BLOCK("HUGE_MUSHROOM_2"),
    SEA_PICKLE(),
    VINE();

    private final String[] legacy;

    XMaterial(String... legacy) {
        this.legacy = legacy;
    }

    /**
     * The server's material for this constant, or null if the server has none.
     */
    public Material getMaterial() {
        // A name that another constant lists as a legacy name is tried last. For example, CARROTS
        // lists "CARROT", so CARROT tries "CARROT_ITEM" first and only then "CARROT"; if it went
        // first, CARROT would take the material that the mapping assigns to CARROTS.
        boolean taken = isLegacyNameOfOther();
        for (Material material : Material.values()) {
            if (!taken && material.name().equals(name())) {
                return material;
            }
        }
        for (Material material : Material.values()) {
            for (String name : legacy) {
                if (material.name().equals(name)) {
                    return material;
                }
            }
        }
        // This pass is reached only when no legacy name matched, and it matches only for taken
        // names, so constants with no legacy names, such as ICE, have already been matched or not
        // in the first pass.
        for (Material material : Material.values()) {
            if (taken && material.name().equals(name())) {
                return material;
            }
        }
        return null;
    }

    private boolean isLegacyNameOfOther() {
        for (XMaterial other : values()) {
            for (String name : other.legacy) {
                // The other != this test ignores a constant's own legacy names, so a name listed
                // only by itself never counts as taken.
                if (other != this && name.equals(name())) {
                    return true;
                }
            }
        }
        return false;
    }
}
