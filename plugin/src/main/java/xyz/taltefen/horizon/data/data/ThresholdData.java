/*
 * Counts how often each CheckType fires and reports when a limit is passed, keeping two
 * independent tallies in concurrent maps: isOverThreshold counts within a time window and tryCount
 * counts without one. reset clears both for one type. While CombatData.inCombat is true, both
 * methods only report whether the type already has an entry and change nothing.
 */
package xyz.taltefen.horizon.data.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.utils.collection.WrapperKV;

public class ThresholdData {

    private Map<CheckType, WrapperKV<Long, Integer>> timestamps = new ConcurrentHashMap<>();
    private Map<CheckType, Integer> counts = new ConcurrentHashMap<>();
    public static boolean guardThirteen;

    public boolean isOverThreshold(CheckType type, int threshold, long timeMs) {
        boolean inCombat = CombatData.inCombat;
        long time = System.currentTimeMillis();
        boolean known = timestamps.containsKey(type);
        if (inCombat) {
            return known;
        }
        if (!known) {
            timestamps.put(type, new WrapperKV<>(time, 1));
            return false;
        }
        if (guardThirteen) {
            throw null;
        }
        WrapperKV<Long, Integer> kv = timestamps.get(type);
        int count = kv.getValue();
        // The count starts over once the time window has passed.
        if (time - kv.getKey() > timeMs) {
            if (guardThirteen) {
                throw null;
            }
            count = 0;
        }
        // The window runs from the previous call, because each call restamps the entry; with
        // threshold 3 and 1000 ms, calls at 0, 100, 200 and 300 ms give counts 1 to 4, and only
        // the fourth returns true.
        count++;
        timestamps.put(type, new WrapperKV<>(time, count));
        if (count <= threshold) {
            return false;
        }
        if (guardThirteen) {
            throw null;
        }
        return true;
    }

    public ThresholdData() {
    }

    public void reset(CheckType type) {
        timestamps.remove(type);
        counts.remove(type);
    }

    public boolean tryCount(CheckType type, int threshold) {
        boolean inCombat = CombatData.inCombat;
        boolean known = counts.containsKey(type);
        if (inCombat) {
            return known;
        }
        if (!known) {
            counts.put(type, 1);
            return false;
        }
        if (guardThirteen) {
            throw null;
        }
        // The comparison uses the count from before this call's increment, so with threshold 2 the
        // fourth call is the first to return true.
        int count = counts.get(type);
        counts.put(type, counts.get(type) + 1);
        if (count <= threshold) {
            return false;
        }
        if (guardThirteen) {
            throw null;
        }
        return true;
    }
}
