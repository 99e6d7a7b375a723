package xyz.taltefen.horizon.tracking;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts actions per key, optionally within a time window
 */
public class RateLimiter {
    public static boolean unusedFlag;
    private final Map<String, Integer> counts;
    private final Map<String, Map.Entry<Long, Integer>> windows = new ConcurrentHashMap<>();

    public RateLimiter() {
        this.counts = new ConcurrentHashMap<>();
    }

    /**
     * Counts the action and checks if it was already over limit
     */
    public boolean isOverLimit(String key, int maxCount) {
        // The first call for a key stores 1 and never reports over limit. The limit is tested on
        // the count before this call, so with maxCount 2 the fourth call is the first to return
        // true.
        if (!this.counts.containsKey(key)) {
            this.counts.put(key, 1);
            return false;
        }
        int currentCount = this.counts.get(key);
        this.counts.put(key, this.counts.get(key) + 1);
        return currentCount > maxCount;
    }

    /**
     * Checks if action exceeded limit in time window
     */
    public boolean isOverLimitWithin(String key, int maxCount, long windowMs) {
        long now = System.currentTimeMillis();
        // The timestamp is replaced on every call, so the window runs from the last action rather
        // than the first.
        if (!this.windows.containsKey(key)) {
            this.windows.put(key, new AbstractMap.SimpleEntry<>(now, 1));
            return false;
        }

        Map.Entry<Long, Integer> windowData = this.windows.get(key);
        int count = windowData.getValue();

        // Reset if outside window
        if (now - windowData.getKey() > windowMs) {
            count = 0;
        }

        count++;
        this.windows.put(key, new AbstractMap.SimpleEntry<>(now, count));

        // With maxCount 3, a fourth call inside the window is the first to return true.
        return count > maxCount;
    }

    /**
     * Resets counts for a key
     */
    public void reset(String key) {
        // Clears both counters. An unknown key does nothing.
        this.windows.remove(key);
        this.counts.remove(key);
    }
}
