/*
 * Rounds a double down: -2.5 truncates to -2, so -3 is returned.
 */
package xyz.taltefen.horizon.utils;

public class MathUtil {

    public static boolean throwFlag;

    public static int floor(double d) {
        int i = (int) d;
        return d < (double) i ? i - 1 : i;
    }
}
