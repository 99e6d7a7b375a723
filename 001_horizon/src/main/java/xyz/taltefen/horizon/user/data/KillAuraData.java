/*
 * Per-user combat state with one zeroed timestamp slot for Data, the held item, the last attack
 * and hit times, the last damage, and attacking and swinging flags.
 */
package xyz.taltefen.horizon.user.data;

import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.user.Data;

public class KillAuraData extends Data {

    public KillAuraData() {
        super(createTimestamps());
        lastAttackTime = 0L;
        attacking = false;
        lastDamage = 0.0;
        swinging = false;
    }

    public ItemStack heldItem = null;
    /**
     * Only lastHitTime has an initialiser here; lastAttackTime is set to zero in the constructor.
     */
    public long lastAttackTime, lastHitTime = 0L;
    public double lastDamage;
    public boolean attacking, swinging;

    private static long[] createTimestamps() {
        long[] ls = new long[1];
        ls[0] = 0L;
        return ls;
    }

    public static boolean guardFlag15;
}
