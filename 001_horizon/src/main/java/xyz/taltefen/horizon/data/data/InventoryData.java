/*
 * Records a slot number, a material and a timestamp as plain mutable state with no logic of its
 * own.
 */
package xyz.taltefen.horizon.data.data;

import org.bukkit.Material;

public class InventoryData {
    
    private int slot;
    private Material material;
    private long time;
    public static boolean verbose;
    
    /**
     * Starts at slot 0 holding AIR, stamped with the construction time in epoch milliseconds.
     */
    public InventoryData() {
        this.slot = 0;
        this.material = Material.AIR;
        this.time = System.currentTimeMillis();
    }
    
    public long getTime() {
        return this.time;
    }
    
    public void setTime(final long time) {
        this.time = time;
    }
    
    public int getSlot() {
        return this.slot;
    }
    
    public void setMaterial(final Material material) {
        this.material = material;
    }
    
    public Material getMaterial() {
        return this.material;
    }
    
    public void setSlot(final int slot) {
        this.slot = slot;
    }
}
