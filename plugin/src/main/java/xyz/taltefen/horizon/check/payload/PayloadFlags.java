/*
 * Holds only a public static guard flag, with no other state or behavior.
 */
package xyz.taltefen.horizon.check.payload;

public class PayloadFlags {
    public static boolean guard;
}
