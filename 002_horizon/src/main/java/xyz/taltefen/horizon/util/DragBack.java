package xyz.taltefen.horizon.util;

import org.bukkit.Location;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.config.Config;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.thread.ThreadManager;
import xyz.taltefen.horizon.user.User;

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
                if (user.lastLocation.getY() - 2.0 <= user.getPlayer().getLocation().getY()) {
                    SyncThread.runOnServerThread(() -> teleportToSetback(user));
                    return;
                }
                SyncThread.runOnServerThread(() -> teleportInPlace(user));
            }
            return;
        }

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
        user.lastLocation = location;
        user.getSetbackData().setbackLocation = null;
        user.getSetbackData().targetLocation = null;
        user.getSetbackData().active = false;
    }

    static {
        ThreadManager.TIMER.schedule(new DragBack$1(), 30L, 30L);
    }

}
