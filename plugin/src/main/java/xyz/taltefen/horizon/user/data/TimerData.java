/*
 * Per-player timer state counting ticks against a nanosecond clock reading taken when the object
 * is built.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class TimerData extends Data {

    public static boolean timerEnabled = false;
    public int ticks = 0;
    public long lastTime = System.nanoTime();

    public TimerData() {
        super(new long[1]);
    }
}
