/*
 * Holds a fixed array of millisecond timestamps addressed by index, which subclasses mark, reset
 * and measure against the current clock.
 */
package xyz.taltefen.horizon.user;

public abstract class Data {
    public static boolean disabled;
    public static int initCount;
    private final long[] timestamps;

    /**
     * The varargs array is stored as passed, and its length fixes the number of slots; an index
     * outside it throws.
     */
    public Data(final long... timestamps) {
        this.timestamps = timestamps;
    }

    public void reset(final int index) {
        this.timestamps[index] = 0L;
    }

    /**
     * Inclusive: a slot marked 500 ms ago gives isWithin(i, 500) true, while a reset slot (0)
     * counts as long past.
     */
    public boolean isWithin(final int index, final long millis) {
        return this.getElapsed(index) <= millis;
    }

    public long getElapsed(final int index) {
        return System.currentTimeMillis() - this.timestamps[index];
    }

    public void markTime(final int index) {
        this.timestamps[index] = System.currentTimeMillis();
    }

    public long getTimestamp(final int index) {
        return this.timestamps[index];
    }
}
