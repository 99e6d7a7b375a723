package xyz.taltefen.horizon.util;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Holds a location, the tick it was recorded at and a material; the Location is stored as passed, without copying.
 */
public class ClientBlock {

    public ClientBlock(Location location, long tick, Material material) {
        this.location = location;
        this.material = material;
        this.tick = tick;
    }

    private final Material material;
    private final long tick;
    private final Location location;

    public Material getMaterial() { return material; }

    public Location getLocation() { return location; }

    public long getTick() { return tick; }

    public static boolean guardFlag18;
}
