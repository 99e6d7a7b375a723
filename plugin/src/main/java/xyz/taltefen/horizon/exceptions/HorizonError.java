/*
 * Defines an unchecked Error that carries only a message, with a static verbose flag.
 */
package xyz.taltefen.horizon.exceptions;

public class HorizonError extends Error {
    public static boolean verbose;
    
    public HorizonError(String message) {
        super(message);
    }
}
