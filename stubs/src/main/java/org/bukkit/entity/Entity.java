// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    int getEntityId();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean teleport(Location location);

    boolean isDead();

    boolean isOnGround();

    boolean isInsideVehicle();

    Entity getVehicle();

    List<Entity> getNearbyEntities(double x, double y, double z);

    String getName();
}
