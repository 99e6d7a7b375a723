package xyz.taltefen.horizon.util;

import java.util.Map;
import java.util.TimerTask;

import org.bukkit.Location;

import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.user.SetbackData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;

final class DragBack$1 extends TimerTask {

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

            if (data.isOlderThan(0, 50L)) {
                continue;
            }
            if (!BlockUtil.isOnGround(data.targetLocation, -0.4, false, 0.4)) {
                // Not on the ground yet, keep dragging down
                SyncThread.runOnServerThread(() -> dragDown(user));
                user.getSetbackData().markTime(0);
                continue;
            }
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

    private static void dragDown(User user) {
        final Location below = user.getSetbackData().targetLocation;
        if (below == null) {
            return;
        }
        user.getPlayer().teleport(below.add(0.0, -0.4, 0.0));
    }

    private static void applyDragStep(User user, float value) {
        NmsUtil.getInstance().pullDown(user.getPlayer(), value);
    }
}
