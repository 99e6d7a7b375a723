/*
 * Holds two shared static int counters, count and instances, with no methods of its own.
 */
package xyz.taltefen.horizon.event;

public class EventCounter {
    public static int count;
    public static int instances;
}
