/*
 * Sends flagged players back, queuing every teleport through TickRunnable.submit. handleMove
 * compares the player's height with the ground found by GroundUtil. Airborne players are either
 * marked for drag-down in the history log or teleported, depending on DragSettings. Grounded
 * players go to the stored setback location, unless it lies more than 2 blocks above them, in
 * which case they are teleported to where they stand. setback stores a new setback location and
 * clears the drag-down state.
 */
package xyz.taltefen.horizon.util;

import org.bukkit.Location;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.config.DragSettings;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.tasks.TickRunnable;
import xyz.taltefen.horizon.tasks.TimerHolder;

public class SetbackHandler {

    static {
        // Runs once, when the class first loads, with the same value of 30 for both the first
        // delay and the period.
        TimerHolder.TIMER.schedule(new SetbackTask(), 30L, 30L);
    }

    private static void teleportToCurrent(final PlayerData data) {
        data.getPlayer().teleport(data.getPlayer().getLocation());
    }

    private static void teleportToSetback(final PlayerData data) {
        data.getPlayer().teleport(data.lastLocation);
    }

    private static void teleportToCurrentLater(final PlayerData data) {
        data.getPlayer().teleport(data.getPlayer().getLocation());
    }

    public static void setback(final PlayerData data, final Location location) {
        // The queued task uses the captured location, so later changes to lastLocation do not
        // change where this teleport goes.
        TickRunnable.submit(() -> teleportTo(data, location));
        data.lastLocation = location;
        data.getHistoryLog().lastLocation = null;
        data.getHistoryLog().targetLocation = null;
        data.getHistoryLog().active = false;
    }

    private static void teleportTo(final PlayerData data, final Location location) {
        data.getPlayer().teleport(location);
    }

    public static void handleMove(final CheckType checkType, final Event event, final PlayerData data) {
        final int groundY = GroundUtil.getGroundY(data.getPlayer().getLocation());
        // With ground at 64 and the player at 65.2, a FLY check counts as airborne (1.2 is more
        // than 1.0), while other checks do not (1.2 is not more than 1.4).
        if (data.getPlayer().getLocation().getY() - 1.400000000000000 > groundY || (checkType == CheckType.FLY && data.getPlayer().getLocation().getY() - 1.000000000000000 > groundY)) {
            if (DragSettings.settings_enable_drag_down) {
                // Only the first flag records positions; later flags return while active is set,
                // so the first recorded location is kept.
                if (data.getHistoryLog().active) {
                    return;
                }
                data.getHistoryLog().lastLocation = data.getPlayer().getLocation();
                data.getHistoryLog().targetLocation = data.getPlayer().getLocation();
                data.getHistoryLog().active = true;
                return;
            }
            if (!DragSettings.settings_drag_back_instead) {
                return;
            }
            // With the setback at Y 70 and the player at 67, 68 is not at most 67, so the player
            // is teleported to the current position instead.
            if (data.lastLocation.getY() - 2.000000000000000 <= data.getPlayer().getLocation().getY()) {
                TickRunnable.submit(() -> teleportToSetbackLater(data));
                return;
            }
            TickRunnable.submit(() -> teleportToCurrentLater(data));
            return;
        }
        // While drag-down is active, grounded flags do nothing; among the methods here, only
        // setback clears the flag.
        if (data.getHistoryLog().active) {
            return;
        }
        if (data.lastLocation.getY() - 2.000000000000000 <= data.getPlayer().getLocation().getY()) {
            TickRunnable.submit(() -> teleportToSetback(data));
            return;
        }
        TickRunnable.submit(() -> teleportToCurrent(data));
    }

    private static void teleportToSetbackLater(final PlayerData data) {
        data.getPlayer().teleport(data.lastLocation);
    }

}
