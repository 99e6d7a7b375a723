/*
 * Bukkit event raised when a player is flagged by a check. It carries the player, check type,
 * module name and violation level, all fixed at construction. Listeners may cancel it through the
 * mutable cancelled flag.
 */
package xyz.taltefen.horizon.api.event;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import xyz.taltefen.horizon.api.CheckType;

public class PlayerCheatEvent extends Event implements Cancellable {

    /**
     * Bukkit requires this shared list: getHandlers and the static getHandlerList return the same
     * instance.
     */
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final CheckType cheatType;
    private final String module;
    private final float violationLevels;
    private boolean cancelled = false;

    public PlayerCheatEvent(Player player, CheckType cheatType, String module, float violationLevels) {
        // Marked async when built off the primary thread. Bukkit rejects firing an async event
        // from the primary thread and a sync event from any other thread, so it must be fired on
        // the kind of thread that created it.
        super(!Bukkit.isPrimaryThread());
        this.player = player;
        this.cheatType = cheatType;
        this.module = module;
        this.violationLevels = violationLevels;
    }

    public Player getPlayer() {
        return player;
    }

    public String getModule() {
        return module;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public CheckType getCheatType() {
        return cheatType;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public float getViolationLevels() {
        return violationLevels;
    }

}
