/*
 * Payload-free block-place event, classed under the PACKET cancel type rather than PLACE, which
 * PlaceEvent uses.
 */
package xyz.taltefen.horizon.packet.events.in;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class BukkitBlockPlaceEvent extends Event {
    public BukkitBlockPlaceEvent(final PlayerData playerData) {
        super(playerData, CancelType.PACKET);
    }
}
