/*
 * Per-player liquid-walk state pairing a double with a long, starting as (0.0, 0), kept outside
 * the Data hierarchy.
 */
package xyz.taltefen.horizon.user.data;

import java.util.AbstractMap;
import java.util.Map;

public class LiquidWalkData {

    public static boolean liquidWalkEnabled = false;
    public Map.Entry<Double, Long> lastLiquidEntry = new AbstractMap.SimpleEntry<>(0.0, 0L);

}
