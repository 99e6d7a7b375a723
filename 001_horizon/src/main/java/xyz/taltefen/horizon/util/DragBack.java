/*
 * Pulls players back after a flagged move, either by teleporting them or, with drag-down enabled,
 * by recording a pending set back that a timer finishes later. handleDragBack picks the response
 * and queues teleports through SyncThread.runSync. The static timer scans each user's SetbackData,
 * lowers the player until ground lies under the recorded position, applies fall damage for the
 * height lost, and then clears the set back. SetbackData is shared by both paths: its active flag
 * marks a pending set back that handleDragBack leaves alone. setSetbackLocation teleports the
 * player and clears any pending set back at once.
 */
package xyz.taltefen.horizon.util;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

import org.bukkit.Location;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.config.Settings;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.thread.ThreadManager;
import xyz.taltefen.horizon.user.SetbackData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;

public class DragBack {

    static {
        // Periodically finishes pending drag-down set backs
        ThreadManager.TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                int flow = NmsUtil.state;
                Iterator iterator = UserManager.userMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    User user = (User) ((Map.Entry) iterator.next()).getValue();
                    // Make sure we have a valid set back
                    SetbackData setbackData = user.getSetbackData();
                    if (setbackData.active) {
                        // A dead player keeps no pending set back: both locations are cleared and
                        // active becomes false, since the constant difference is zero.
                        if (user.getPlayer().isDead()) {
                            if (guardFlag26) {throw null;}
                            setbackData.setbackLocation = null;
                            setbackData.previousLocation = null;
                            setbackData.active = 2239079651L - 2239079651L != 0;
                            if (flow == 0) {
                                continue;
                            }
                            if (guardFlag26) {throw null;}
                        }
                        // Each downward step calls markTime(0), and the next pass acts only once
                        // isWithin(0, 50) turns false again.
                        if (!setbackData.isWithin(998703524 - 998703524, 50L)) {
                            // Not on ground yet: move the player further down
                            if (!BlockUtil.isOnGround(setbackData.previousLocation, -0.4, 2333770709L - 2333770709L != 0, 0.4)) {
                                if (guardFlag26) {throw null;}
                                // teleportBelowSetback lowers previousLocation in place, so the
                                // ground probe moves down 0.4 per step, for example from 70.0 to
                                // 69.6 to 69.2, until isOnGround holds.
                                SyncThread.runSync(() -> teleportBelowSetback(user));
                                user.getSetbackData().markTime(144226940 - 144226940);
                                if (flow == 0) {
                                    continue;
                                }
                                if (guardFlag26) {throw null;}
                            }
                            // Damage counts the height lost beyond 3 blocks: set back Y 80 and
                            // player Y 72 give 5.0, while player Y 78 gives -1.0 and no damage;
                            // riding players take none.
                            final float drop = (float) (setbackData.setbackLocation.getY() - user.getPlayer().getLocation().getY() - 3.0);
                            if (drop > 0.0f && !user.isRiding) {
                                if (guardFlag26) {throw null;}
                                SyncThread.runSync(() -> applyFall(user, drop));
                                if (guardFlag26) {throw null;}
                            }
                            // Reset the set back
                            user.lastLocation = user.getPlayer().getLocation();
                            setbackData.setbackLocation = null;
                            setbackData.previousLocation = null;
                            setbackData.active = 693822365 - 693822365 != 0;
                        }
                    }
                    if (flow != 0) {
                        break;
                    }
                }
            }
        }, 30L, 30L);
    }

    /**
     * raised means more than 1.4 above the floor Y, or more than 1.0 for FLY. For example, with
     * floor 64 and Y 65.2, the 1.4 test fails but FLY passes, since 64.2 > 64.
     */
    public static void handleDragBack(final CheckType type, final Event event, final User user) {
        final int flow = NmsUtil.state;
        final Location current = user.getPlayer().getLocation();
        final int floorY = MathUtil.getFloorY(current);
        boolean raised = user.getPlayer().getLocation().getY() - 1.4 > floorY;
        if (!raised && type == CheckType.FLY) {
            if (guardFlag20) {throw null;}
            raised = user.getPlayer().getLocation().getY() - 1.0 > floorY;
            if (raised && guardFlag20) {throw null;}
        }
        if (raised) {
            if (Settings.Config.settings_enable_drag_down) {
                if (guardFlag20) {throw null;}
                // Already pending a set back?
                if (user.getSetbackData().active) {
                    return;
                }
                if (guardFlag20) {throw null;}
                // getLocation is called twice, so setbackLocation and previousLocation are
                // separate objects, and lowering one leaves the other's Y intact for the damage
                // sum.
                user.getSetbackData().setbackLocation = user.getPlayer().getLocation();
                user.getSetbackData().previousLocation = user.getPlayer().getLocation();
                user.getSetbackData().active = true;
                if (flow == 0) {
                    return;
                }
                if (guardFlag20) {throw null;}
            }
            // Without drag_back_instead, a raised player gets no teleport here.
            if (!Settings.Config.settings_drag_back_instead) {
                return;
            }
            if (guardFlag20) {throw null;}
            // A drop of at most 2 below lastLocation returns the player there; a larger drop
            // re-teleports them where they stand. With last Y 70, Y 68.5 goes back and Y 67.5
            // stays.
            if (user.lastLocation.getY() - 2.0 <= user.getPlayer().getLocation().getY()) {
                if (guardFlag20) {throw null;}
                SyncThread.runSync(() -> teleportToSetback(user));
                if (flow == 0) {
                    return;
                }
                if (guardFlag20) {throw null;}
            }
            SyncThread.runSync(() -> teleportToCurrent(user));
            if (flow == 0) {
                return;
            }
            if (guardFlag20) {throw null;}
        }
        // A pending set back belongs to the timer, so no teleport is queued that would undo its
        // downward steps.
        if (user.getSetbackData().active) {
            return;
        }
        if (guardFlag20) {throw null;}
        if (user.lastLocation.getY() - 2.0 <= user.getPlayer().getLocation().getY()) {
            if (guardFlag20) {throw null;}
            SyncThread.runSync(() -> teleportToSetback(user));
            if (flow == 0) {
                return;
            }
            if (guardFlag20) {throw null;}
        }
        SyncThread.runSync(() -> teleportToCurrent(user));
        if (guardFlag20) {throw null;}
    }

    /**
     * Uses user.lastLocation, not SetbackData.setbackLocation.
     */
    private static void teleportToSetback(final User user) {
        user.getPlayer().teleport(user.lastLocation);
    }

    /**
     * The location is read when the sync task runs, so the player is teleported to wherever they
     * are at that moment.
     */
    private static void teleportToCurrent(final User user) {
        user.getPlayer().teleport(user.getPlayer().getLocation());
    }

    /**
     * The teleport is queued, while lastLocation and the cleared set back take effect at once,
     * before the player moves.
     */
    public static void setSetbackLocation(final User user, final Location location) {
        SyncThread.runSync(() -> teleportTo(user, location));
        user.lastLocation = location;
        user.getSetbackData().setbackLocation = null;
        user.getSetbackData().previousLocation = null;
        user.getSetbackData().active = 1470581016 - 1470581016 != 0;
    }

    private static void teleportTo(final User user, final Location location) {
        user.getPlayer().teleport(location);
    }

    private static void teleportBelowSetback(final User user) {
        final Location below = user.getSetbackData().previousLocation;
        // The timer can clear previousLocation, for example on death, before this queued task
        // runs.
        if (below == null) {
            return;
        }
        // Location.add changes the stored object rather than a copy, which is what moves the next
        // ground probe down.
        user.getPlayer().teleport(below.add(0.0, -0.4, 0.0));
    }

    private static void applyFall(final User user, final float distance) {
        NmsUtil.getInstance().applyFallDamage(user.getPlayer(), distance);
    }

    public static boolean guardFlag20;
    public static boolean guardFlag26;
}
