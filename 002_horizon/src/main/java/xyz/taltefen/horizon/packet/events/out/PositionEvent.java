/*
 * Carries an outgoing position and its teleport cause as an event cancelled with the MOVE type.
 * Its constructor is also linked to VelocityEvent through shared static counters.
 */
package xyz.taltefen.horizon.packet.events.out;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.Event.CancelType;

public class PositionEvent extends Event {

    public static boolean teleportDebugFlag;

    private Location location;
    private TeleportCause cause;

    /**
     * @param location Player's location.
     * @param cause    Cause of teleport.
     */
    public PositionEvent(PlayerData data, Location location, TeleportCause cause) {
        super(data, CancelType.MOVE);
        int count = VelocityEvent.instanceCount;
        this.location = location;
        this.cause = cause;
        // When Event.counter is nonzero, VelocityEvent.instanceCount becomes the value read at
        // entry plus one; for example, 0 becomes 1, which lets later VelocityEvent constructors
        // increment Event.counter.
        if (Event.counter != 0) {
            VelocityEvent.instanceCount = count + 1;
        }
    }

    public TeleportCause getCause() {
        return cause;
    }

    public Location getLocation() {
        return location;
    }
}
