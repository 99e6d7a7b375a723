/*
 * Base for every event here: each subclass passes the player's data and one fixed cancel type to
 * this constructor. The cancelled flag starts false and handlers flip it through the Lombok
 * setter.
 */
package xyz.taltefen.horizon.packet.events;

import lombok.Getter;
import lombok.Setter;
import xyz.taltefen.horizon.data.PlayerData;

public abstract class Event {
    private PlayerData playerData;
    @Getter
    private final CancelType cancelType;
    @Setter
    @Getter
    private boolean cancelled;

    public Event(final PlayerData playerData, final CancelType cancelType) {
        this.playerData = playerData;
        this.cancelType = cancelType;
        this.cancelled = false;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public static int counter;

    /**
     * Each subclass hard-codes one value in its super call, so the cancel type follows from the
     * event class alone.
     */
    public enum CancelType {
        MOVE, HIT, PLACE, BREAK, PACKET
    }
}
