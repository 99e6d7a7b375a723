/*
 * Holds one mutable item and a time value as plain state with no logic of its own; the item starts
 * null and the time zero until set.
 */
package xyz.taltefen.horizon.data.data;

import org.bukkit.inventory.ItemStack;

public class CombatData {
    
    private ItemStack item = null;
    private long time = 0L;
    public static boolean enabled;
    
    public long getTime() {
        return this.time;
    }
    
    public void setItem(final ItemStack item) {
        this.item = item;
    }
    
    public void setTime(final long time) {
        this.time = time;
    }
    
    public ItemStack getItem() {
        return this.item;
    }
}
