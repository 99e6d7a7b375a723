/*
 * Holds per-player combat state, such as attack and swing times, last distance and blocking,
 * beside one enabled switch that every instance shares.
 */
package xyz.taltefen.horizon.user.data;

import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.user.Data;

public class KillAuraData extends Data {

    public static boolean killAuraEnabled = false;
    public double lastDistance = 0;
    /**
     * This field and the next two start at Java defaults, zero and false, until first assigned.
     */
    public long lastTime;
    public boolean suspicious;
    public boolean ground;
    public long lastAttackTime = 0;
    public long lastSwingTime = 0;
    public boolean swinging = false;
    public boolean blocking = false;
    /**
     * Null until set; readers must handle having no held item.
     */
    public ItemStack heldItem = null;

    public KillAuraData() {
        super(new long[1]);
    }

}
