package xyz.taltefen.horizon.nms;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.AABB;

/**
 * What Horizon needs from the server of one version: its packets as events, and the calls that
 * differ between versions.
 */
public abstract class NMS {

    /**
     * The event for a packet from the user's client, or null if none is wanted.
     */
    public abstract Event getInboundEvent(User user, Object packet);

    /**
     * The event for a packet the server sends the user, or null.
     */
    public abstract Event getOutboundEvent(User user, Object packet);

    /**
     * The event for a packet to the user that the checks may replace (by the event's data), or null.
     */
    public abstract Event getTransformedEvent(User user, Object packet);

    public abstract Object getPipeline(Player player);

    public abstract int getPing(Player player);

    public abstract String getTps();

    /**
     * Runs the task on the server's main thread.
     */
    public abstract void execute(Runnable runnable);

    public abstract List<Entity> getNearbyEntities(Player player, Location location);

    public abstract List<Entity> getNearbyEntities(Location location, double x, double y, double z);

    public abstract AABB getPlayerAabb(Entity entity);

    public abstract List<AABB> getBlockAabbs(Block block);

    public abstract boolean isInWeb(Player player);

    public abstract Vector getLiquidFlow(Block block);

    public abstract void sendBlockChange(Player player, Location location, Material material, byte data);

    public abstract void updateBlock(Player player, Block block);

    /** Pushes the player down by the given speed. */
    public abstract void pullDown(Player player, float value);

    public abstract float sin(float value);

    public abstract float cos(float value);

    /** Whether the player is seen through blocks (so never hidden from others). */
    public abstract boolean isAlwaysVisible(Player player);

    /** Removes the entity from the viewer's client. */
    public abstract void destroyEntity(Player viewer, int entityId);

    /** Shows the target to the viewer's client again. */
    public abstract void showEntity(Player target, Player viewer);

    /** Whether the player's game mode or flight puts the player's moves out of the checks. */
    public abstract boolean isExempt(Player player);

    /** Whether the player's moves are not the player's own physics (riding, sleeping). */
    public abstract boolean isPhysicsExempt(Player player);

    public abstract boolean isUsingItem(Player player);

    public abstract float getHardness(Block block);

    /** Lets the move packet go on to the server without its claim to stand on the ground. */
    public abstract void sendToNms(Object packet);
}
