/*
 * An event that pairs a player's data with one Location, read through getLocation, and adds no
 * apply or execute logic.
 */
package xyz.taltefen.horizon.event.world;

import org.bukkit.Location;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;

public class LocationEvent extends BaseEvent {
    public static boolean flag;
    private Location location;

    public LocationEvent(final PlayerData playerData, final Location location) {
        super(playerData);
        this.location = location;
    }

    public Location getLocation() {
        return this.location;
    }
}
