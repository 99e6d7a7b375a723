/*
 * Per-user data backed by a single timestamp slot, set to zero and handed to the Data constructor.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FastBreakData extends Data {

    public FastBreakData() {
        super(createTimestamps());
    }

    private static long[] createTimestamps() {
        long[] ls = new long[1];
        ls[0] = 0L;
        return ls;
    }

    public static boolean guardFlag17;
}
