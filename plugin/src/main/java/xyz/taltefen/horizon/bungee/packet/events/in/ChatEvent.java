/*
 * Defines a chat event that carries the sending player and a message text that can be replaced
 * after creation; when the static guardEnabled switch is on, each construction also increments the
 * shared counter on the other Event class.
 */
package xyz.taltefen.horizon.bungee.packet.events.in;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import xyz.taltefen.horizon.bungee.packet.events.Event;

public class ChatEvent extends Event {

    private String message;

    public static boolean sanityFlag;

    public static boolean guardEnabled;

    public ChatEvent(final ProxiedPlayer sender, final String message) {
        super(sender);
        this.message = message;
        // With guardEnabled false the constructor stops here, so the counter changes only for
        // events built while the switch is on.
        if (!guardEnabled) {
            return;
        }
        xyz.taltefen.horizon.packet.events.Event.counter++;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
