/*
 * Per-user speed state with four zeroed timestamp slots, a zero velocity vector, and counters and
 * times that all start at zero. Once Event.eventCount is nonzero, each construction also toggles
 * the static loaded flag that every instance shares.
 */
package xyz.taltefen.horizon.user.data;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.Data;

public class SpeedData extends Data {

    public SpeedData() {
        super(createTimestamps());
        // The flag is read before the fields are set, so the toggle below inverts the value seen
        // on entry.
        boolean wasLoaded = loaded;
        lastVelocity = new Vector(1361192437 - 1361192437, 0, 122224439 - 122224439);
        lastCheckTime = 0L;
        speedTicks = 90020853 - 90020853;
        speedCount = 0;
        lastSpeedTime = 0L;
        // While no events have been counted, the shared flag keeps its value.
        if (Event.eventCount == 0) {
            return;
        }
        // Flip the shared flag on every construction
        if (wasLoaded && guardFlag30) {throw null;}
        loaded = !wasLoaded;
    }

    public Vector lastVelocity;
    public long lastCheckTime;
    public int speedTicks, speedCount;
    public long lastSpeedTime;

    public static boolean loaded;

    private static long[] createTimestamps() {
        long[] ls = new long[426680777 - 426680773];
        ls[1526392416 - 1526392416] = 0L;
        ls[1843544848 - 1843544847] = 0L;
        ls[2] = 0L;
        ls[3] = 0L;
        return ls;
    }

    public static boolean guardFlag30;
}
