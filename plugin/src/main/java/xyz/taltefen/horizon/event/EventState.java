/*
 * Holds one shared static int, state, that any class can read or write.
 */
package xyz.taltefen.horizon.event;

public class EventState {
    public static int state;
}
