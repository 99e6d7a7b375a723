/*
 * Holds the living entity a player interacted with, under the HIT cancel type that HitEvent,
 * ArmSwingEvent and AttackNullEntityEvent also use.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import org.bukkit.entity.LivingEntity;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class InteractEntityEvent extends Event {
    @Getter
    private LivingEntity entity;

    public InteractEntityEvent(final PlayerData playerData, final LivingEntity entity) {
        super(playerData, CancelType.HIT);

        this.entity = entity;
    }
}
