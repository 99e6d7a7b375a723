package xyz.taltefen.horizon.event.bukkit;

import org.bukkit.Location;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * A position the server sets for the user, from where it was to where it is put.
 */
public class PlayerPositionEvent extends Event {

    private final Location from, to;

    public PlayerPositionEvent(User user, Location from, Location to) {
        super(user);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }
}
