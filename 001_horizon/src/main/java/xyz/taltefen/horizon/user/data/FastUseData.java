/*
 * Per-user data with two zeroed timestamp slots handed to Data, plus a use delta that starts at
 * 0.0.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FastUseData extends Data {

    public FastUseData() {
        super(createTimestamps());
    }

    private static long[] createTimestamps() {
        // The length works out to two, so only indices 0 and 1 exist.
        long[] ls = new long[1979293140 - 1979293138];
        ls[1733934212 - 1733934212] = 0L;
        ls[1] = 0L;
        return ls;
    }

    public static boolean guardFlag13;
    public float useDelta = 0.0f;
}
