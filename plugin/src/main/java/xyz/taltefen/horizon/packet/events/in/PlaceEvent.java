/*
 * Describes a placement at a location against a block face, under the PLACE cancel type.
 * getDirection turns the face into a unit vector, and getRelativeLocation builds the location one
 * block back along it, so both depend on the same face field.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class PlaceEvent extends Event {
    @Getter
    private Location location;
    @Getter
    private BlockFace face;

    public PlaceEvent(final PlayerData playerData, final Location location, final BlockFace face) {
        super(playerData, CancelType.PLACE);

        this.location = location;
        this.face = face;
    }

    public Vector getDirection() {
        // The six axial faces map to their unit vectors; any other BlockFace falls to the default
        // and gets the UP vector, and a null face throws NullPointerException.
        switch (this.face) {
        case DOWN:
            return new Vector(0, -1, 0);
        case UP:
            return new Vector(0, 1, 0);
        case NORTH:
            return new Vector(0, 0, -1);
        case SOUTH:
            return new Vector(0, 0, 1);
        case WEST:
            return new Vector(-1, 0, 0);
        case EAST:
            return new Vector(1, 0, 0);
        default:
            return new Vector(0, 1, 0);
        }
    }

    // Steps one block opposite to the face direction
    public Location getRelativeLocation() {
        // For example, face UP at y 64 gives y 63. The new Location keeps world, x, y and z, but
        // its yaw and pitch are zero.
        switch (this.face) {
        case DOWN:
            return new Location(this.location.getWorld(), this.location.getX(), this.location.getY() + 1, this.location.getZ());
        case UP:
            return new Location(this.location.getWorld(), this.location.getX(), this.location.getY() - 1, this.location.getZ());
        case NORTH:
            return new Location(this.location.getWorld(), this.location.getX(), this.location.getY(), this.location.getZ() + 1);
        case SOUTH:
            return new Location(this.location.getWorld(), this.location.getX(), this.location.getY(), this.location.getZ() - 1);
        case WEST:
            return new Location(this.location.getWorld(), this.location.getX() + 1, this.location.getY(), this.location.getZ());
        case EAST:
            return new Location(this.location.getWorld(), this.location.getX() - 1, this.location.getY(), this.location.getZ());
        default:
            break;
        }
        // Non-axial faces return the stored Location itself rather than a copy, so changing the
        // result also changes this event's location.
        return this.location;
    }
}
