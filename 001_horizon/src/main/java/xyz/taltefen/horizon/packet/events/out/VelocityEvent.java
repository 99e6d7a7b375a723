/*
 * Holds a player's data and three velocity components as an event whose base Event is built with
 * CancelType.PACKET; the values are fixed in the constructor and only read back through getters.
 */
package xyz.taltefen.horizon.packet.events.out;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.Event.CancelType;

public class VelocityEvent extends Event {
    public static boolean debugFlag;
    /**
     * Assigned only in the constructor, since no setters exist.
     */
    private double velocityX, velocityY, velocityZ;

    public VelocityEvent(PlayerData data, double velocityX, double velocityY, double velocityZ) {
        super(data, CancelType.PACKET);
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
    }

    public double getVelocityX() {
        return velocityX;
    }

    public double getVelocityZ() {
        return velocityZ;
    }

    public double getVelocityY() {
        return velocityY;
    }
}
