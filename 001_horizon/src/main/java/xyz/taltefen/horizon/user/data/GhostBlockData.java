/*
 * Per-user data whose only state is one timestamp slot, zeroed here and handed to the Data
 * constructor.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class GhostBlockData extends Data {

    public GhostBlockData() {
        super(createTimestamps());
    }

    private static long[] createTimestamps() {
        long[] ls = new long[2072925527 - 2072925526];
        ls[0] = 0L;
        return ls;
    }

    public static boolean guardFlag29;
}
