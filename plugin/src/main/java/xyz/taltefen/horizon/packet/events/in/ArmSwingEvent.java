/*
 * Event with no payload beyond the player's data, marking an arm swing under the HIT cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class ArmSwingEvent extends Event {
    public ArmSwingEvent(final PlayerData playerData) {
        super(playerData, CancelType.HIT);
    }
}
