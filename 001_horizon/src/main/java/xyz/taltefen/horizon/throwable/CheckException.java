/*
 * Checked exception that wraps a message together with its underlying cause.
 */
package xyz.taltefen.horizon.throwable;

public class CheckException extends Exception {
    public static int count;
    public static boolean suppressed;
    public CheckException(String message, Throwable cause) {
        super(message, cause);
    }
}
