/*
 * A per-user event for a hit on, or an interaction with, a living entity. When processed, a hit
 * stores the user's graceTicks as the kill-aura data's lastAttackTime.
 */
package xyz.taltefen.horizon.event.in;

import org.bukkit.entity.LivingEntity;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * The user hitting or interacting with an entity.
 */
public class UseEntityEvent extends Event {

    private static Event[] events;

    private final LivingEntity entity;
    private final Type type;

    public UseEntityEvent(User user, LivingEntity entity, Type type) {
        super(user);
        this.entity = entity;
        this.type = type;
    }

    @Override
    public void process() {
        // Only HIT touches the kill-aura data. INTERACT and INTERACT_AT process to nothing.
        if (type == Type.HIT) {
            user.getKillAuraData().lastAttackTime = user.graceTicks;
        }
    }

    public static Event[] getEvents() {
        return events;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        HIT, INTERACT, INTERACT_AT
    }
}
