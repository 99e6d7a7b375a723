package xyz.taltefen.horizon.util;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Holds a location, block id and material; the Location is stored as passed, without copying.
 */
public class ClientBlock {

    public ClientBlock(Location location, long blockId, Material material) {
        this.location = location;
        this.material = material;
        this.blockId = blockId;
    }

    private final Material material;
    private final long blockId;
    private final Location location;

    public Material getMaterial() { return material; }

    public Location getLocation() { return location; }

    public long getBlockId() { return blockId; }

    public static boolean guardFlag18;
}
