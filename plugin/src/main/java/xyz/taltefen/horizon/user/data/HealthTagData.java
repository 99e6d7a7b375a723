/*
 * Gives a Data subclass a single long value that starts at zero.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class HealthTagData extends Data {

    public static boolean guard;

    public HealthTagData() {
        super(createValues());
    }

    private static long[] createValues() {
        long[] values = new long[1];
        // New long arrays are already zero-filled, so this assignment only makes the starting
        // value explicit.
        values[0] = 0L;
        return values;
    }
}
