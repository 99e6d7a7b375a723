// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit;

/**
 * Only a small subset of Bukkit's materials, each with fixed solid and transparent flags set by
 * its constructor.
 */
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

    /**
     * Goes by declaration order here, so any constant placed before BOW counts as a block; Bukkit
     * decides by the material's id.
     */
    public boolean isBlock() {
        return ordinal() < BOW.ordinal();
    }

    /** How long the block takes to break, as Minecraft 1.8 has it (liquids 100; items and air 0). */
    public float getHardness() {
        switch (this) {
            case STONE:
                return 1.5F;
            case GRASS:
                return 0.6F;
            case DIRT: case ICE: case PACKED_ICE: case SOUL_SAND:
                return 0.5F;
            case WATER: case STATIONARY_WATER: case LAVA: case STATIONARY_LAVA:
                return 100.0F;
            case LADDER:
                return 0.4F;
            case VINE:
                return 0.2F;
            case WEB:
                return 4.0F;
            case STEP: case FENCE:
                return 2.0F;
            case SNOW: case CARPET:
                return 0.1F;
            case CHEST: case TRAPPED_CHEST:
                return 2.5F;
            case ENDER_CHEST:
                return 22.5F;
            default:
                return 0.0F;
        }
    }
}
