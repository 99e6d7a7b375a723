/*
 * Holds a single mutable public static boolean and has no methods.
 */
package xyz.taltefen.horizon.check.movement;

public class CheckFlags {
    public static boolean flag;
}
