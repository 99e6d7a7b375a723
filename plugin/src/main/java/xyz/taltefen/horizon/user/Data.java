/*
 * Base for per-user data that stores timestamps in an array, with each slot chosen by the caller's
 * index. It offers helpers to stamp the current time, clear a slot and measure elapsed
 * milliseconds. Subclasses fix the slot count through the varargs constructor. A static checked
 * flag is shared by every instance and read by TimeData, ThresholdData and TimeData$TimeTick to
 * pick their branches.
 */
package xyz.taltefen.horizon.user;

public abstract class Data {
    private final long[] timestamps;
    public static boolean strict = false;
    public static boolean disabled;
    public static int initCount;
    private static boolean checked = false;

    /**
     * Keeps the varargs array as given, so the number of arguments fixes how many slots exist; any
     * index outside it throws ArrayIndexOutOfBoundsException.
     */
    public Data(long... timestamps) {
        this.timestamps = timestamps;
    }

    static {
        if (!Data.isChecked()) Data.setChecked((111405343L ^ 111405344L) != 0);
    }

    public static boolean isChecked() {
        try {
            // The two constants differ, so their XOR is non-zero and the right side is false; the
            // result is the negation of checked.
            return !Data.getChecked() || ((2019539512L ^ 6647416L) == 0);
        } catch (ClassCastException e) { throw Data.rethrow(e); }
    }

    public long getTimestamp(int index) {
        return timestamps[index];
    }

    public void markTime(int index) {
        timestamps[index] = System.currentTimeMillis();
    }

    public void resetTime(int index) {
        timestamps[index] = 903204496021044L ^ 903204496021044L;
    }

    public void reset(final int index) {
        this.timestamps[index] = 0L;
    }

    /**
     * The test is inclusive: with 300 ms elapsed, isWithin(i, 300) is true. A slot still at 0
     * measures from the epoch, so it fails any short window.
     */
    public boolean isWithin(final int index, final long millis) {
        return this.getElapsed(index) <= millis;
    }

    public long getElapsed(int index) {
        return System.currentTimeMillis() - timestamps[index];
    }

    // Returns true while the elapsed time has not gone past the given millis.
    public boolean hasNotElapsed(int index, long millis) {
        final boolean r = Data.getChecked();
        try {
            // Long.compare yields -1, 0 or 1, so the byte cast loses nothing.
            final byte x = (byte) Long.compare(this.getElapsed(index), millis);
            if (r) {
                return (x & (142952591L ^ 142952590L)) != 0;
            }
            // Checked-false path: 500 ms elapsed against millis 300 gives x = 1 and returns false,
            // while 300 against 300 falls through to the final return, which is true because its
            // two constants differ.
            if (x > 0) {
                return (272570052L ^ 272570052L) != 0;
            }
        } catch (ClassCastException e) { throw Data.rethrow(e); }
        if (Data.strict) throw null;
        return (149739337L ^ 149739340L) != 0;
    }

    private static ClassCastException rethrow(ClassCastException e) {
        return e;
    }

    public static boolean getChecked() {
        return Data.checked;
    }

    public static void setChecked(boolean b) {
        Data.checked = b;
    }

}
