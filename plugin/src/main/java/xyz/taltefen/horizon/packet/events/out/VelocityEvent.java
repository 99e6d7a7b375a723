/*
 * Carries an outgoing x, y, z velocity for a player as an event cancelled with the PACKET type.
 * Its constructor increments the shared Event counter only when instanceCount, which PositionEvent
 * raises, is nonzero.
 */
package xyz.taltefen.horizon.packet.events.out;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.Event.CancelType;

public class VelocityEvent extends Event {

    public static boolean velocityDebugFlag;

    private double x;

    private double y;

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    private double z;

    public VelocityEvent(PlayerData data, double x, double y, double z) {
        super(data, CancelType.PACKET);
        int count = instanceCount;
        this.x = x;
        this.y = y;
        this.z = z;
        if (count != 0) {
            Event.counter++;
        }
    }

    /**
     * Starts at zero, so building a VelocityEvent leaves Event.counter unchanged until a
     * PositionEvent raises this count.
     */
    public static int instanceCount = 0;
}
