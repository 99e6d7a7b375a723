/*
 * Wraps a chat message under the PACKET cancel type; the text is stored as given, with no trimming
 * or null check.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class ChatEvent extends Event {
    @Getter
    private String message;

    public ChatEvent(final PlayerData playerData, final String message) {
        super(playerData, CancelType.PACKET);

        this.message = message;
    }
}
