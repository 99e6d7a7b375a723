/*
 * Represents an entity interaction as an event holding the player's data and the targeted living
 * entity, tagged with the HIT cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import org.bukkit.entity.LivingEntity;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.Event.CancelType;

public class InteractEntityEvent extends Event {

    private LivingEntity entity;
    /**
     * Static, so one value is shared by every instance and every player rather than kept per
     * event.
     */
    public static boolean flag = false;

    public InteractEntityEvent(final PlayerData data, final LivingEntity entity) {
        super(data, CancelType.HIT);
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
