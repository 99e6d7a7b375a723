/*
 * Holds a view direction as yaw and pitch in degrees, with its creation time in milliseconds, and
 * measures the angle between two directions as unit vectors. The constructor and add also
 * increment the shared static counters ScaffoldCheck.counter and Event.eventCount, each increment
 * depending on the other counter being nonzero.
 */
package xyz.taltefen.horizon.scaffold.rotation;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.scaffold.ScaffoldCheck;
import xyz.taltefen.horizon.event.Event;

public class Rotation {

    private float yaw, pitch;
    private final long timestamp;
    public static boolean tamperFlag;

    public Rotation(float yaw, float pitch) {
        int trackerCounter = ScaffoldCheck.counter;
        this.timestamp = System.currentTimeMillis();
        this.yaw = yaw;
        this.pitch = pitch;
        if (Event.eventCount != 0) {
            trackerCounter++;
            ScaffoldCheck.counter = trackerCounter;
        }
    }

    public void add(final Rotation rotation) {
        int trackerCounter = ScaffoldCheck.counter;
        this.yaw += rotation.yaw;
        this.pitch += rotation.pitch;
        if (trackerCounter != 0) {
            Event.eventCount++;
        }
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public float angleTo(Rotation other) {
        // Vector.angle returns radians: yaw 0 against yaw 90, both at pitch 0, gives about 1.5708.
        return toVector(getYaw(), getPitch())
                .angle(toVector(other.getYaw(), other.getPitch()));
    }

    private Vector toVector(float yaw, float pitch) {
        Vector vector = new Vector();
        // Positive pitch gives negative Y, so pitch 90 is (0, -1, 0), and yaw 0 faces +Z.
        vector.setY(-Math.sin(Math.toRadians(pitch)));
        double xz = Math.cos(Math.toRadians(pitch));
        vector.setX(-xz * Math.sin(Math.toRadians(yaw)));
        vector.setZ(xz * Math.cos(Math.toRadians(yaw)));
        return vector;
    }
}
