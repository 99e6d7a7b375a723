package xyz.taltefen.horizon.check.move;

public class IntArrays {

    // The flag array that HoverCheck reads: it keeps the value that lets its code run as written (set).
    private static final int[] values = new int[0];

    public static int[] get() {
        return values;
    }
}
