/*
 * Unchecked Error carrying a message, with one static flag shared by all code.
 */
package xyz.taltefen.horizon.exception;

/**
 * Extends Error, so catch blocks for Exception do not catch it.
 */
public class PluginDestroyedError extends Error {

    /**
     * Public and mutable; starts false.
     */
    public static boolean destroyed = false;

    public PluginDestroyedError(String message) {
        super(message);
    }

}
