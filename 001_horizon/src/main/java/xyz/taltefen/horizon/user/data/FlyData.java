/*
 * Per-user data with one zeroed timestamp slot handed to Data, plus speed components along X, Y
 * and Z that all start at zero.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FlyData extends Data {

    public FlyData() {
        super(createTimestamps());
    }

    private static long[] createTimestamps() {
        long[] ls = new long[2124810959 - 2124810958];
        ls[0] = 0L;
        return ls;
    }

    public double speedX = 0.0, speedY = 0.0, speedZ = 0.0;

    public static boolean guardFlag18;
}
