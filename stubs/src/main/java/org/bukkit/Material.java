// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit;

public enum Material {
    AIR(false, true), STONE(true, false), GRASS(true, false), DIRT(true, false), WATER(false, true),
    STATIONARY_WATER(false, true), LAVA(false, true), STATIONARY_LAVA(false, true), LADDER(false, true),
    VINE(false, true), WEB(false, true), SLIME_BLOCK(true, false), ICE(true, false), PACKED_ICE(true, false),
    SOUL_SAND(true, false), STEP(true, false), FENCE(true, false), SNOW(false, true), CARPET(true, false),
    CHEST(true, false), ENDER_CHEST(true, false), TRAPPED_CHEST(true, false), BOW(false, false),
    ARROW(false, false), APPLE(false, false), DIAMOND_SWORD(false, false);

    private final boolean solid;
    private final boolean transparent;

    Material(boolean solid, boolean transparent) {
        this.solid = solid;
        this.transparent = transparent;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isBlock() {
        return ordinal() < BOW.ordinal();
    }
}
