/*
 * Holds a counter and a flag as public static state, shared without synchronization.
 */
package xyz.taltefen.horizon.data;

public class CheckStats {

    /**
     * Starts at zero; this class never changes it.
     */
    public static int count;

    /**
     * Starts false; this class never sets it.
     */
    public static boolean tamperFlag;
}
