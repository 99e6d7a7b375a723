package xyz.taltefen.horizon.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import xyz.taltefen.horizon.api.CheckType;

public class CommandExecuteEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS;
    public static boolean enabled;
    private Player player;
    private CheckType checkType;
    private String command;
    private boolean cancelled;

    public CommandExecuteEvent(final Player player, final CheckType checkType, final String command, final boolean async) {
        super(async);
        this.player = player;
        this.checkType = checkType;
        this.command = command;
        this.cancelled = false;
    }

    public static HandlerList getHandlerList() {
        return CommandExecuteEvent.HANDLERS;
    }

    public CheckType getCheckType() {
        return this.checkType;
    }

    public String getCommand() {
        return this.command;
    }

    public Player getPlayer() {
        return this.player;
    }

    @Override
    public HandlerList getHandlers() {
        return CommandExecuteEvent.HANDLERS;
    }

    @Override
    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    static {
        HANDLERS = new HandlerList();
    }
}
