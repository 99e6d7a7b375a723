/*
 * Per-player chest-stealing state over a one-slot Data array; the constructor stamps the open time
 * with current millis and starts the material as AIR, so neither is null.
 */
package xyz.taltefen.horizon.user.data;

import org.bukkit.Material;

import xyz.taltefen.horizon.user.Data;

public class ChestStealerData extends Data {

    public static boolean chestStealerEnabled = false;
    public long lastOpenTime;
    public int stealCount = 0;
    public Material lastMaterial;

    public ChestStealerData() {
        super(new long[1]);
        lastOpenTime = System.currentTimeMillis();
        lastMaterial = Material.AIR;
    }
}
