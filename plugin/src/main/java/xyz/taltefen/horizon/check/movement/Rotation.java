/*
 * Stores a yaw and pitch pair in degrees with its creation time, and lets package code add one
 * rotation into another or measure the angle between two by first turning each into a direction
 * vector.
 */
package xyz.taltefen.horizon.check.movement;

import org.bukkit.util.Vector;

public class Rotation {

    /**
     * Captured once from the wall clock when the object is built and never changed after that.
     */
    private final long createdAt = System.currentTimeMillis();

    /**
     * The pitch.
     */
    private float pitch;

    /**
     * The yaw.
     */
    private float yaw;

    public static boolean checkFlag = false;
    public static boolean verbose = false;

    public Rotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    private float angleTo(Rotation to) {
        Vector v1 = directionVector(this.getYaw(), this.getPitch()), v2 = directionVector(to.getYaw(), to.getPitch());
        // Bukkit's Vector.angle returns radians, so yaw 0 and yaw 90 at pitch 0 give about 1.571.
        return v1.angle(v2);
    }

    /**
     * Changes this object in place; the summed yaw and pitch are not wrapped into any range.
     */
    private void add(Rotation r) {
        this.yaw += r.yaw;
        this.pitch += r.pitch;
    }

    /**
     * Gives a unit vector: pitch sets Y, and yaw turns the horizontal part, so yaw 0 and pitch 0
     * point along +Z, while yaw 90 points along -X.
     */
    private Vector directionVector(float yaw, float pitch) {
        Vector vector = new Vector();
        double rotX = yaw;
        double rotY = pitch;
        vector.setY(-Math.sin(Math.toRadians(rotY)));
        double h = Math.cos(Math.toRadians(rotY));
        vector.setX(-h * Math.sin(Math.toRadians(rotX)));
        vector.setZ(h * Math.cos(Math.toRadians(rotX)));
        return vector;
    }

    static float angleBetween(Rotation r1, Rotation r2) {
        return r1.angleTo(r2);
    }

    static void addInto(Rotation r1, Rotation r2) {
        r1.add(r2);
    }
}
