/*
 * Tracks a Material with a count and a creation time, over an empty TimestampArray.
 */
package xyz.taltefen.horizon.tracking.records;

import org.bukkit.Material;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class MaterialRecord extends TimestampArray {
    public static boolean unusedFlag;
    public Material material;
    public int count;
    public long timestamp;

    /**
     * Begins as AIR with count zero, stamped with the wall-clock time at construction.
     */
    public MaterialRecord() {
        super(new long[0]);
        this.count = 0xf71ef935 ^ 0xf71ef935;
        this.timestamp = System.currentTimeMillis();
        this.material = Material.AIR;
    }
}
