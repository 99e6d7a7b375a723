/*
 * Holds a velocity applied to a player. Processing it appends the velocity, stamped with the
 * current time in milliseconds, to the user's velocityHistory and drops the oldest entry when the
 * list passes 20.
 */
package xyz.taltefen.horizon.event.bukkit;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class PlayerVelocityEvent extends Event {

    public static boolean velocityFlag = false;

    private Vector velocity;

    public PlayerVelocityEvent(User user, Vector velocity) {
        super(user);
        this.velocity = velocity;
    }

    @Override
    public void process() {
        boolean v = PlayerShootBowEvent.shootFlag;
        Vector velocity = this.getVelocity();
        List<Map.Entry<Vector, Long>> history = getUser().velocityHistory;
        history.add(new AbstractMap.SimpleEntry<>(velocity, System.currentTimeMillis()));
        try {
            // Each call adds one entry and removes at most one, so a list that held 20 stays at
            // 20: the 21st add drops index 0.
            if (history.size() > 20) {
                history.remove(0);
                if (velocityFlag) {
                    throw null;
                }
            }
        } catch (ClassCastException e) {
            throw e;
        }
        // eventCount grows only if shootFlag was true when process began.
        if (v) {
            eventCount++;
        }
    }

    public Vector getVelocity() {
        return velocity;
    }
}
