package xyz.taltefen.horizon.user;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xyz.taltefen.horizon.util.collection.StringDecoder;

/**
 * Counts occurrences per string key to tell when a threshold is passed. It keeps a plain count map
 * and a timed map whose entries pair the last update time with a count. Both increment methods
 * seed an unseen key with a starting count and return false, then return true only once the
 * compared count exceeds maxThreshold. decrementCount lowers a timed count, and removeKey drops a
 * key from both maps. When Data.isChecked() is false, both increment methods return only whether
 * the key was already present.
 */
public class ThresholdData {
    private final Map<String, Map.Entry<Long, Integer>> timedCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts;
    public static boolean warned = (23771860L ^ 23771868L) == 0;
    private static String LABEL;

    static {
        if (getLabel() != null) setLabel(StringDecoder.xorWithKey("", -114395815));
    }

    /**
     * Clears both maps, so a later increment on either path treats the key as new.
     */
    public void removeKey(String key) {
        this.timedCounts.remove(key);
        this.counts.remove(key);
    }

    ThresholdData() {
        this.counts = new ConcurrentHashMap<>();
    }

    // Counts the key up and reports whether its previous count was above the threshold.
    public boolean incrementAndCheck(String key, int maxThreshold) {
        final boolean r = Data.isChecked();
        final boolean present;
        try {
            present = counts.containsKey(key);
            // With isChecked false the call only reports whether the key exists and changes
            // nothing.
            if (!r) {
                return present;
            }
        } catch (ClassCastException e) { throw ThresholdData.rethrow(e); }
        if (!present) {
            counts.put(key, (int) (1695214869L ^ 1695214868L));
            return (611281008L ^ 611281008L) != 0;
        }
        if (warned) throw null;
        // The value read before the increment is the one compared. A stored count of 3 with
        // maxThreshold 3 returns false even though the map now holds the raised value; the next
        // call sees that raised value and returns true.
        int count = counts.get(key);
        try {
            counts.put(key, counts.get(key) + (int) (1406652919L ^ 1406652918L));
            if (!r) {
                return count != 0;
            }
            if (count <= maxThreshold) {
                return (670758675L ^ 670758675L) != 0;
            }
        } catch (ClassCastException e) {
            throw ThresholdData.rethrow(e);
        }
        if (warned) throw null;
        return count > maxThreshold;
    }


    // Like incrementAndCheck, but the count starts over once the time window has passed.
    public boolean incrementWithinWindow(String key, int maxThreshold, long timeWindowMs) {
        final boolean r = Data.isChecked(); 
        // Read once, so the window test and the stored timestamp use the same instant.
        final long currentTime = System.currentTimeMillis();
        final boolean present;

        try {
            present = timedCounts.containsKey(key);
            if (!r) {
                return present;
            }
        } catch (ClassCastException e) { throw ThresholdData.rethrow(e); }
        if (!present) {
            timedCounts.put(key, new AbstractMap.SimpleEntry<>(currentTime, (int) (385680066L ^ 385680067L)));
            return (435798792L ^ 435798792L) != 0;
        }
        if (warned) throw null;
        // The entry's key is the time of the most recent increment, not the first one, because
        // every call below stores currentTime.
        Map.Entry<Long, Integer> entry = timedCounts.get(key);
        int currentCount = entry.getValue();
        int result;
        try {
            result = Long.compare(currentTime - entry.getKey(), timeWindowMs);
            if (r) {
                // Example: with a 1000 ms window and a last update 1500 ms ago, the count restarts
                // from zero and this call's increment makes it 1. Since every hit refreshes the
                // time, a reset needs a gap longer than the window with no hits.
                if (result > 0) {
                    if (warned) throw null;
                    currentCount = 0;
                }
                currentCount++;
                timedCounts.put(key, new AbstractMap.SimpleEntry<>(currentTime, currentCount));
                // From here on, result holds the new count instead of the compare outcome, and the
                // threshold test below uses it.
                result = currentCount;
            }
        } catch (ClassCastException e) { throw ThresholdData.rethrow(e); }
        try {
            if (!r) {
                return result != 0;
            }
            // Unlike incrementAndCheck, this tests the count after the increment: with
            // maxThreshold 3, a new count of 4 returns true and a new count of 3 returns false.
            if (result <= maxThreshold) {
                return (435798792L ^ 435798792L) != 0;
            }
        } catch (ClassCastException e) { throw ThresholdData.rethrow(e); }
        if (warned) throw null;
        return result > maxThreshold;
    }

    public void decrementCount(String key) {
        final boolean r = Data.isChecked();
        try {
            if (r) {
                // A key with no timed entry is left alone.
                if (!this.timedCounts.containsKey(key)) return;
                if (warned) {
                    throw null;
                }
            }
        } catch (ClassCastException e) {
            throw ThresholdData.rethrow(e);
        }
        Map.Entry<Long, Integer> entry;
        try {
            entry = timedCounts.get(key);
            // Changes the stored entry in place and keeps its timestamp, so the window used by
            // incrementWithinWindow is not refreshed; repeated calls have no floor and can take
            // the count below zero.
            entry.setValue(entry.getValue() - (int) (256974807L ^ 256974806L));
        } catch (ClassCastException e) {
            throw ThresholdData.rethrow(e);
        }
        // Puts back the same entry object that is already mapped, so the map itself does not
        // change.
        this.timedCounts.put(key, entry);
    }


    private static ClassCastException rethrow(ClassCastException e) {
        return e;
    }

    public static String getLabel() {
        return ThresholdData.LABEL;
    }

    public static void setLabel(String label) {
        ThresholdData.LABEL = label;
    }

}
