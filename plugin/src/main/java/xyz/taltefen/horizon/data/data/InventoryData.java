/*
 * Holds a slot, a material and a last-update time, which default to 0, AIR and the construction
 * time in milliseconds; decrypt is a standalone string routine with its own key pair.
 */
package xyz.taltefen.horizon.data.data;

import org.bukkit.Material;

public class InventoryData {

    private int slot = 0;
    private Material material = Material.AIR;
    private long lastUpdate = System.currentTimeMillis();
    public static boolean guardFlag;

    // Walks the string from the end, XOR-ing characters with two alternating keys.
    public static String decrypt(String o) {
        int pad = 95;
        int k = 125;
        int j = o.length();
        int i = j - 1;
        char[] d = new char[j];
        // Positions alternate from the end: for a length-3 input, index 2 uses k (125), index 1
        // uses pad (95) and index 0 uses k again, and an empty input gives an empty string.
        while (i >= 0) {
            int p = i--;
            char c = o.charAt(p);
            d[p] = (char) (c ^ k);
            if (i < 0) {
                break;
            }
            if (guardFlag) {
                throw null;
            }
            p = i--;
            char y = o.charAt(p);
            d[p] = (char) (y ^ pad);
            if (guardFlag) {
                throw null;
            }
        }
        return new String(d);
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public Material getMaterial() {
        return material;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
