/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package xyz.taltefen.horizon.exception;

public class ChannelException extends Exception {
    /**
     * Static, so one value is shared across every instance.
     */
    public static boolean enabled;

    public ChannelException(final String message) {
        super(message);
    }
}
