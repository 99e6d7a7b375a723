/*
 * Wraps a player's data and a Location as an event whose base Event is built with CancelType.MOVE;
 * the location is stored as given and returned by its getter.
 */
package xyz.taltefen.horizon.packet.events.out;

import org.bukkit.Location;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.Event.CancelType;

public class PositionEvent extends Event {

    public static boolean debugFlag;
    private Location location;

    public PositionEvent(PlayerData data, Location location) {
        super(data, CancelType.MOVE);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
