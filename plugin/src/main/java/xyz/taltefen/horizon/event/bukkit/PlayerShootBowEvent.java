/*
 * Records a bow shot as its force and projectile entity. The static shootFlag is read and toggled
 * by PlayerInvClickEvent and read by PlayerVelocityEvent.
 */
package xyz.taltefen.horizon.event.bukkit;

import org.bukkit.entity.Entity;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class PlayerShootBowEvent extends Event {

    public static boolean shootFlag = false, bowFlag = false;

    private Entity projectile;
    private float force;

    public float getForce() {
        return force;
    }

    public Entity getProjectile() {
        return projectile;
    }

    public PlayerShootBowEvent(User user, float force, Entity entity) {
        super(user);
        this.force = force;
        projectile = entity;
    }
}
