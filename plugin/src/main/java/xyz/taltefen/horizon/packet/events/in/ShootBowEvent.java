/*
 * Carries the bow force as a float under the PACKET cancel type; the value is stored without
 * clamping or range checks.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class ShootBowEvent extends Event {
    @Getter
    private float force;

    public ShootBowEvent(final PlayerData playerData, final float force) {
        super(playerData, CancelType.PACKET);

        this.force = force;
    }
}
