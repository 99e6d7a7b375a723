// Stand-in for CraftBukkit v1_8_R3 (not the real server): a plain in-memory host for Horizon to run in.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.NetworkManager;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/** A connected player; its connection is a real netty pipeline (an EmbeddedChannel). */
public class CraftPlayer implements Player {
    private static int nextEntityId = 1;

    private final String name;
    private final UUID uniqueId;
    private final int entityId = nextEntityId++;
    private final EntityPlayer handle;
    public final EmbeddedChannel channel = new EmbeddedChannel();
    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    public final Collection<PotionEffect> potionEffects = new ArrayList<>();
    public Location location;
    public Vector velocity = new Vector(0, 0, 0);
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean onGround = true;
    public boolean allowFlight;
    public boolean flying;
    public boolean sprinting;
    public boolean sneaking;
    public boolean blocking;
    public boolean online = true;
    public String kickMessage;
    public PlayerInventory inventory = new CraftInventory(InventoryType.PLAYER, 36);
    public InventoryView openInventory;

    public CraftPlayer(String name, Location location) {
        this.name = name;
        // Derived from the bare name, unlike an offline-mode server, which hashes "OfflinePlayer:"
        // plus the name.
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes());
        this.location = location;
        this.handle = new EntityPlayer(new PlayerConnection(new NetworkManager(channel)));
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public int getEntityId() {
        return entityId;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    @Override
    public double getEyeHeight() {
        return sneaking ? 1.54D : 1.62D;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /**
     * Fires the event but ignores its cancellation and always returns true, whereas Bukkit aborts
     * a cancelled teleport and returns false.
     */
    @Override
    public boolean teleport(Location location) {
        Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(this, getLocation(), location));
        this.location = location.clone();
        return true;
    }

    @Override
    public boolean isDead() {
        return false;
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public boolean isInsideVehicle() {
        return false;
    }

    @Override
    public Entity getVehicle() {
        return null;
    }

    /**
     * Only the world's players are searched here, not every entity as on the server.
     */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Player other : getWorld().getPlayers()) {
            Location at = other.getLocation();
            if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    @Override
    public double getHealth() {
        return 20D;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(potionEffects);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /**
     * Only permissions added to the set count, whereas the server also grants operators and
     * default permissions.
     */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public float getWalkSpeed() {
        return 0.2F;
    }

    @Override
    public float getFlySpeed() {
        return 0.1F;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public boolean isSleeping() {
        return false;
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    /**
     * Only records the message and marks the player offline, and no PlayerKickEvent is fired,
     * unlike the server.
     */
    @Override
    public void kickPlayer(String message) {
        kickMessage = message;
        online = false;
    }
}
