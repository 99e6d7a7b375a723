/*
 * A cancellable Bukkit event that carries a user and a velocity vector. v1_8_R3 builds and calls
 * it when a velocity packet for the user's own entity goes out, with each axis already converted
 * to blocks per tick.
 */
package xyz.taltefen.horizon.event.callable;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.user.User;

/**
 * A Bukkit event called when the server sends the user a velocity of its own.
 */
public class VelocityEvent extends Event implements Cancellable {

    /**
     * One list for all instances; Bukkit registers and dispatches listeners for this event class
     * through it.
     */
    private static final HandlerList handlers = new HandlerList();

    private final User user;
    private final Vector velocity;
    private boolean cancelled;

    public VelocityEvent(User user, Vector velocity) {
        this.user = user;
        this.velocity = velocity;
    }

    public User getUser() {
        return user;
    }

    public Vector getVelocity() {
        return velocity;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * Bukkit looks up this static accessor on the event class, and it returns the same list as
     * getHandlers, so registration and dispatch use one list.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
