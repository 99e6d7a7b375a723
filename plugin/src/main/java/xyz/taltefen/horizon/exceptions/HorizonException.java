/*
 * Defines a checked exception wrapping a message and its cause, with two static flags.
 */
package xyz.taltefen.horizon.exceptions;

public class HorizonException extends Exception {
    public static boolean enabled = false;
    public static boolean trace;
    public HorizonException(String message, Throwable cause) {
        super(message, cause);
    }
}
