/*
 * Collects distinct long timestamps in a hash set, so duplicates are stored once.
 */
package xyz.taltefen.horizon.tracking.records;

import java.util.HashSet;
import java.util.Set;

public class TimestampSet {
    public static boolean unusedFlag;
    public final Set<Long> timestamps = new HashSet<>();
}
