/*
 * Proxy-side event that carries one player's chat message. The text is set when the event is built
 * and can be replaced later through setMessage; the cancelled flag and the player come from the
 * Event base class.
 */
package xyz.taltefen.horizon.bungee.packet.events.in;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import xyz.taltefen.horizon.bungee.packet.events.Event;

public class ChatEvent extends Event {
    public static int count;
    public static boolean enabled;
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public ChatEvent(ProxiedPlayer player, String message) {
        super(player);
        int cnt = count;
        this.message = message;
        if (cnt != 0) {
            ++xyz.taltefen.horizon.packet.events.Event.a;
        }
    }

    public String getMessage() {
        return this.message;
    }
}
