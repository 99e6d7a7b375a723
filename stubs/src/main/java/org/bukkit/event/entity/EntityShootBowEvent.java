// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityShootBowEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity entity;
    private final float force;
    /**
     * This is final, so no listener can swap the projectile, unlike Bukkit, whose setProjectile
     * allows that.
     */
    private final Entity projectile;
    private boolean cancelled;

    public EntityShootBowEvent(Entity entity, float force, Entity projectile) {
        this.entity = entity;
        this.force = force;
        this.projectile = projectile;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getForce() {
        return force;
    }

    public Entity getProjectile() {
        return projectile;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
