/*
 * Payload-free block-break event, classed under the PACKET cancel type rather than BREAK, which
 * DigEvent uses.
 */
package xyz.taltefen.horizon.packet.events.in;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class BukkitBlockBreakEvent extends Event {
    public BukkitBlockBreakEvent(final PlayerData playerData) {
        super(playerData, CancelType.PACKET);
    }
}
