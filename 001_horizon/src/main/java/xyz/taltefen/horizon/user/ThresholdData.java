/*
 * Counts violations per string key in two thread-safe maps: one counter that only grows until it
 * is cleared, and one that restarts when too much time passes between hits. Each add method
 * returns true once the count exceeds the limit, and clearViolations drops both counters for a
 * key.
 */
package xyz.taltefen.horizon.user;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThresholdData {
    private final Map<String, Map.Entry<Long, Integer>> timedViolations;
    private final Map<String, Integer> violations;
    public static boolean disabled;

    public ThresholdData() {
        this.timedViolations = new ConcurrentHashMap<String, Map.Entry<Long, Integer>>();
        this.violations = new ConcurrentHashMap<String, Integer>();
    }

    public boolean addViolation(final String key, final int limit) {
        if (this.violations.containsKey(key)) {
            // The value read before the increment is the one compared, so with limit 2 the calls
            // return false, false, false and then true on the fourth, which reads 3 > 2.
            final int count = this.violations.get(key);
            this.violations.put(key, this.violations.get(key) + 1);
            if (count > limit) {
                return true;
            }
            return false;
        }
        else {
            this.violations.put(key, 1);
            return false;
        }
    }

    public boolean addTimedViolation(final String key, final int limit, final long interval) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.timedViolations.containsKey(key)) {
            final Map.Entry<Long, Integer> entry = this.timedViolations.get(key);
            int intValue = entry.getValue();
            // A gap longer than interval since the last hit restarts the count at 1; hits closer
            // together with limit 2 return true on the third call (3 > 2). Each hit also refreshes
            // the stored time, so the window slides.
            if (currentTimeMillis - entry.getKey() > interval) {
                intValue = 0;
            }
            this.timedViolations.put(key, new AbstractMap.SimpleEntry<Long, Integer>(currentTimeMillis, ++intValue));
            if (intValue > limit) {
                return true;
            }
            return false;
        }
        else {
            this.timedViolations.put(key, new AbstractMap.SimpleEntry<Long, Integer>(currentTimeMillis, 1));
            return false;
        }
    }

    public void clearViolations(final String key) {
        this.timedViolations.remove(key);
        this.violations.remove(key);
    }
}
