/*
 * Holds a single double value paired with a long, both starting at zero.
 */
package xyz.taltefen.horizon.tracking.records;

import java.util.AbstractMap;
import java.util.Map;

public class TimedEntry {
    public static boolean unusedFlag;
    public Map.Entry<Double, Long> valueEntry = new AbstractMap.SimpleEntry<>(0.0, 0x3dc629faab1d00baL ^ 0x3dc629faab1d00baL);
}
