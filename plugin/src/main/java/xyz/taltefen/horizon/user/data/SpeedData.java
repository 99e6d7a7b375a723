/*
 * Per-player speed state over a four-slot Data array, starting with a zero velocity and zeroed
 * counters. A static names array, shared by every instance, is read and replaced through its
 * static accessors; the static initializer and constructor may replace it, and ScaffoldData reads
 * it.
 */
package xyz.taltefen.horizon.user.data;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.Data;

public class SpeedData extends Data {

    public static boolean speedEnabled = false;
    public long lastSpeedTime;
    public Vector lastVelocity;
    public int airTicks;
    public int speedTicks;
    public int sneakTicks;
    public int useCount;

    static {
        if (getNames() != null) {
            setNames(new String[5]);
        }
    }

    public SpeedData() {
        super(new long[4]);
        lastVelocity = new Vector(0, 0, 0);
        lastSpeedTime = 0;
        airTicks = 0;
        speedTicks = 0;
        if (Event.current() != null) {
            setNames(new String[4]);
        }
    }
    private static String[] names;

    public static void setNames(String[] argNames) {
        names = argNames;
    }

    public static String[] getNames() {
        return names;
    }
}
