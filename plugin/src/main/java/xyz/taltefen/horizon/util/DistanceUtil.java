package xyz.taltefen.horizon.util;

import org.bukkit.Location;

public class DistanceUtil {

    /**
     * Horizontal (x and z) distance between the two locations.
     */
    public static double distance(Location from, Location to) {
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
}
