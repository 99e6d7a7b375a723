package xyz.taltefen.horizon.bungee.packet.events;

import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Starts uncancelled. When debug is set, each construction also increments Event.counter in the
 * xyz.taltefen.horizon.packet.events package.
 */
public abstract class Event {
    private boolean cancelled;
    private ProxiedPlayer player;
    public static boolean debug;
    public static boolean guard;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public Event(ProxiedPlayer player) {
        this.cancelled = false;
        this.player = player;
        if (debug) {
            ++xyz.taltefen.horizon.packet.events.Event.counter;
        }
    }

    public ProxiedPlayer getPlayer() {
        return this.player;
    }

    // Decodes a string whose characters, from the last one backwards, are XOR-ed with two alternating keys.
    public static String decrypt(String string) {
        int len = string.length();
        char[] arr = new char[len];
        int xorFirst = 20;
        int xorSecond = 55;
        // Keys alternate from the end. For length 3, index 2 uses 20, index 1 uses 55 and index 0
        // uses 20. An empty input returns an empty string.
        int i = len - 1;
        while (i >= 0) {
            arr[i] = (char) (string.charAt(i) ^ xorFirst);
            i--;
            if (i < 0) {
                break;
            }
            // With guard set, throw null raises a NullPointerException for any input longer than
            // one character.
            if (guard) {
                throw null;
            }
            arr[i] = (char) (string.charAt(i) ^ xorSecond);
            i--;
        }
        return new String(arr);
    }
}
