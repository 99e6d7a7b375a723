/*
 * Holds one shared static boolean flag and one static int counter.
 */
package xyz.taltefen.horizon.util.flags;

public class DebugFlags {
    public static boolean enabled;
    public static int counter;
}
