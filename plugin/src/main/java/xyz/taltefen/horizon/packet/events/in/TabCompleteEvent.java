/*
 * Wraps the tab-completion text, stored as given, under the PACKET cancel type and read through a
 * Lombok getter.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class TabCompleteEvent extends Event {
    @Getter
    private String text;

    public TabCompleteEvent(final PlayerData playerData, final String text) {
        super(playerData, CancelType.PACKET);

        this.text = text;
    }
}
