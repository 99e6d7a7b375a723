/*
 * Unchecked Error that carries only a message, so callers need not declare it.
 */
package xyz.taltefen.horizon.throwable;

public class PluginInternalError extends Error {
    public static boolean strict;
    public PluginInternalError(String message) {
        super(message);
    }
}
