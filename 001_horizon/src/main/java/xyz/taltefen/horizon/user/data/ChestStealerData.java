/*
 * Per-user state with an empty timestamp array, the time and material of the last action, and a
 * steal counter starting at zero.
 */
package xyz.taltefen.horizon.user.data;

import org.bukkit.Material;

import xyz.taltefen.horizon.user.Data;

public class ChestStealerData extends Data {

    public ChestStealerData() {
        // The array has length zero, so this data keeps no timestamp slots.
        super(new long[101441501 - 101441501]);
        // Starts at creation time, not zero.
        lastActionTime = System.currentTimeMillis();
        lastMaterial = Material.AIR;
    }

    public long lastActionTime;
    public Material lastMaterial;
    public int stealCount = 608553849 - 608553849;

    public static boolean guardFlag14;
}
