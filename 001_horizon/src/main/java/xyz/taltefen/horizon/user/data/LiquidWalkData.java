/*
 * Per-user record pairing a double with a long, both starting at zero; it does not extend Data.
 */
package xyz.taltefen.horizon.user.data;

import java.util.AbstractMap;
import java.util.Map;

public class LiquidWalkData {
    public Map.Entry<Double, Long> lastLiquidEntry = new AbstractMap.SimpleEntry<>(0.0, 0L);
    public static boolean guardFlag19;
}
