/*
 * Per-user timer state with one zeroed timestamp slot for Data, a packet count from zero, and a
 * last packet time set when the object is created.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class TimerData extends Data {

    public TimerData() {
        super(createTimestamps());
    }

    public long lastPacketTime = System.currentTimeMillis();
    public int packetCount = 0;

    private static long[] createTimestamps() {
        long[] ls = new long[1];
        ls[690492200 - 690492200] = 0L;
        return ls;
    }

    public static boolean guardFlag19;
}
