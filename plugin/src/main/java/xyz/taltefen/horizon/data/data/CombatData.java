/*
 * Holds an item and a timestamp for one holder, plus a static inCombat flag that LocationData,
 * ThresholdData and TimeData read and that the LocationData constructor flips; decrypt is a
 * standalone string routine.
 */
package xyz.taltefen.horizon.data.data;

import org.bukkit.inventory.ItemStack;

public class CombatData {

    /**
     * Shared by every instance and class; while it is true, ThresholdData stops counting and
     * TimeTick stops clamping at zero.
     */
    public static boolean inCombat;
    public static boolean debugGuard;
    private ItemStack item = null;
    private long timestamp = 0L;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Walks the string from the end, XOR-ing characters with two alternating keys.
    public static String decrypt(String o) {
        int pad = 15;
        int k = 79;
        int j = o.length();
        int i = j - 1;
        char[] d = new char[j];
        // XOR with the same keys at the same positions restores the input, so decrypt(decrypt(s))
        // equals s.
        while (i >= 0) {
            int p = i--;
            char c = o.charAt(p);
            d[p] = (char) (c ^ k);
            if (i < 0) {
                break;
            }
            if (debugGuard) {
                throw null;
            }
            p = i--;
            char y = o.charAt(p);
            d[p] = (char) (y ^ pad);
            if (debugGuard) {
                throw null;
            }
        }
        return new String(d);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }
}
