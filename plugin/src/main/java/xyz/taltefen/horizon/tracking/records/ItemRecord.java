/*
 * Pairs an ItemStack with a weight, last-seen time, duration and two flags on top of a one-element
 * TimestampArray.
 */
package xyz.taltefen.horizon.tracking.records;

import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class ItemRecord extends TimestampArray {
    public static boolean unusedFlag;
    public ItemStack item;
    public double weight;
    public long lastSeen;
    public boolean flagged;
    public long durationTicks = 0xcb8c6e5e2a4836f1L ^ 0xcb8c6e5e2a4836f1L;

    public boolean active;
    /**
     * Starts with no item, every number at zero and both flags false; durationTicks is already
     * zero from its initializer.
     */
    public ItemRecord() {
        super(new long[0xb00a08f9 ^ 0xb00a08f8]);
        this.item = null;
        this.lastSeen = 0xc28fd83fca89f033L ^ 0xc28fd83fca89f033L;
        this.flagged = false;
        this.weight = 0.0;
        this.active = false;
    }
}
