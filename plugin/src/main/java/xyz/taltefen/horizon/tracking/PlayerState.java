/*
 * Per-player state: last and target locations and an active flag, over a one-element timestamp
 * array.
 */
package xyz.taltefen.horizon.tracking;

import org.bukkit.Location;

public class PlayerState extends TimestampArray {
    public static boolean flagged;
    public Location lastLocation = null;
    public Location targetLocation = null;
    public boolean active;
    PlayerState() {
        super(new long[]{0L});
        this.active = false;
    }
}
