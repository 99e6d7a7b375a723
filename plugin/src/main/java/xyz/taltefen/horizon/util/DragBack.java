/*
 * Sets a player back when they are found too high above the ground, either by teleporting them on
 * the server thread or by a timed drag downward. checkDragBack either marks a drag in SetbackData,
 * teleports to lastLocation, or teleports in place. A timer in the static block then steps every
 * active SetbackData down until the target reaches ground, and clears the state. The active flag
 * is the shared state: while it is set, checkDragBack takes no new action and setDragBack resets
 * it directly.
 */
package xyz.taltefen.horizon.util;

import java.util.Map;
import java.util.TimerTask;

import org.bukkit.Location;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.config.Config;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.thread.ThreadManager;
import xyz.taltefen.horizon.user.SetbackData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;

public class DragBack {

    public static void checkDragBack(CheckType type, Event event, User user) {
        int groundY = GroundUtil.getGroundY(user.getPlayer().getLocation());
        // The player is too far above the ground
        if (user.getPlayer().getLocation().getY() - 1.4 > groundY || (type == CheckType.FLY && user.getPlayer().getLocation().getY() - 1.0 > groundY)) {

            if (Config.ENABLE_DRAG_DOWN) {
                if (user.getSetbackData().active) {
                    return;
                }
                // Mark the current location, the timer task drags the player down from here
                user.getSetbackData().setbackLocation = user.getPlayer().getLocation();
                user.getSetbackData().targetLocation = user.getPlayer().getLocation();
                user.getSetbackData().active = true;
                return;
            }
            if (Config.DRAG_BACK_INSTEAD) {
                // When the last Y is no more than 2 above the current Y the player goes back to
                // lastLocation, e.g. last 70 and current 69 gives 68 <= 69; last 70 and current 67
                // gives 68 > 67, so the player is teleported in place instead.
                if (user.lastLocation.getY() - 2.0 <= user.getPlayer().getLocation().getY()) {
                    SyncThread.runOnServerThread(() -> teleportToSetback(user));
                    return;
                }
                SyncThread.runOnServerThread(() -> teleportInPlace(user));
            }
            return;
        }

        // While a drag is running, the timer alone moves the player, so no setback is started
        // here.
        if (user.getSetbackData().active) {
            return;
        }
        if (user.lastLocation.getY() - 2.0 <= user.getPlayer().getLocation().getY()) {
            SyncThread.runOnServerThread(() -> restoreSetback(user));
            return;
        }
        SyncThread.runOnServerThread(() -> teleportToCurrent(user));
    }

    private static void teleportToSetback(User u) {
        u.getPlayer().teleport(u.lastLocation);
    }

    private static void teleportToCurrent(User u) {
        u.getPlayer().teleport(u.getPlayer().getLocation());
    }

    private static void restoreSetback(User u) {
        u.getPlayer().teleport(u.lastLocation);
    }

    private static void teleportUser(User u, Location l) {
        u.getPlayer().teleport(l);
    }

    private static void teleportInPlace(User user) {
        user.getPlayer().teleport(user.getPlayer().getLocation());
    }

    public static void setDragBack(User user, Location location) {
        SyncThread.runOnServerThread(() -> teleportUser(user, location));
        // The setback state is reset at once, although the teleport itself runs later on the
        // server thread.
        user.lastLocation = location;
        user.getSetbackData().setbackLocation = null;
        user.getSetbackData().targetLocation = null;
        user.getSetbackData().active = false;
    }

    static {
        // java.util.Timer counts in milliseconds, so this runs every 30 ms on the timer thread and
        // hands each teleport to the server thread.
        ThreadManager.TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                for (Map.Entry<?, User> entry : UserManager.userMap.entrySet()) {
                    final User user = entry.getValue();
                    final SetbackData data = user.getSetbackData();
                    if (!data.active) continue;
                    if (user.getPlayer().isDead()) {
                        // Stop dragging a dead player
                        data.setbackLocation = null;
                        data.targetLocation = null;
                        data.active = false;
                        continue;
                    }

                    // Slot 0 is marked after each downward step, so this check spaces the steps
                    // apart.
                    if (data.hasNotElapsed(0, 50L)) {
                        continue;
                    }
                    // Ground is tested at targetLocation, which each dragDown lowers, not at the
                    // player's reported position.
                    if (!BlockUtil.isOnGround(data.targetLocation, -0.4, false, 0.4)) {
                        // Not on the ground yet, keep dragging down
                        SyncThread.runOnServerThread(() -> dragDown(user));
                        user.getSetbackData().markTime(0);
                        continue;
                    }
                    // Example: setback Y 80 and player Y 72 give 80 - 72 - 3 = 5, so a pull of 5
                    // is applied; a result of zero or less skips the pull.
                    final float value = (float) (data.setbackLocation.getY() - user.getPlayer().getLocation().getY() - 3.0);
                    if (value > 0.0f) {
                        SyncThread.runOnServerThread(() -> applyDragStep(user, value));
                    }
                    // Drag complete
                    user.lastLocation = user.getPlayer().getLocation();
                    data.setbackLocation = null;
                    data.targetLocation = null;
                    data.active = false;
                }
            }
        }, 30L, 30L);
    }

    private static void dragDown(User user) {
        final Location below = user.getSetbackData().targetLocation;
        if (below == null) {
            return;
        }
        // Location.add changes targetLocation itself, so each call lowers the stored target by a
        // further 0.4.
        user.getPlayer().teleport(below.add(0.0, -0.4, 0.0));
    }

    private static void applyDragStep(User user, float value) {
        NmsUtil.getInstance().pullDown(user.getPlayer(), value);
    }

}
