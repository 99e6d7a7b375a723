/*
 * Records a HIT-type attack by raw entity id only, with no entity object attached, unlike
 * HitEvent, which holds a LivingEntity.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class AttackNullEntityEvent extends Event {
    @Getter
    private int entityId;

    public AttackNullEntityEvent(final PlayerData playerData, final int entityId) {
        super(playerData, CancelType.HIT);

        this.entityId = entityId;
    }
}
