/*
 * Pairs a block's location and material with a long time value, all set once in the constructor
 * and read back through getters.
 */
package xyz.taltefen.horizon.utils.wrapped;

import org.bukkit.Location;
import org.bukkit.Material;

public class WrappedBlock {

    /**
     * Static, so a single flag is shared by every instance.
     */
    public static boolean enabled;
    private Location location;
    private Material material;
    private long time;

    /**
     * Time precedes material in the arguments.
     */
    public WrappedBlock(Location location, long time, Material material) {
        this.location = location;
        this.material = material;
        this.time = time;
    }

    public Material getMaterial() {
        return material;
    }

    public long getTime() {
        return time;
    }

    public Location getLocation() {
        return location;
    }
}
