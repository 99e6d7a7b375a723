/*
 * Pairs a custom payload channel name with a single int value under the PACKET cancel type; both
 * are stored unchanged and exposed by getters.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class CustomPayloadEvent extends Event {
    @Getter
    private String channel;
    @Getter
    private int value;

    public CustomPayloadEvent(final PlayerData playerData, final String channel, final int value) {
        super(playerData, CancelType.PACKET);

        this.channel = channel;
        this.value = value;
    }
}
