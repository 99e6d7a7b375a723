package xyz.taltefen.horizon.check.nofall.logic;

import java.util.function.Supplier;

import org.bukkit.Location;

import xyz.taltefen.horizon.check.nofall.NoFallCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class NoFallLogic {

    private final NoFallCheck parent;

    static {
        if (getCachedIds() != null) {
            setCachedIds(new int[4]);
        }
    }

    private final static String ruleKey = ((Supplier<String>) () -> {
        final StringBuilder builder = new StringBuilder();
        final char[] chars = StringDecoder.xorWithKey("", -1663696922).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 41;
                    break;
                case 4:
                    key = 42;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 12;
                    break;
            }
            builder.append((char) (chars[i] ^ key ^ 86));
        }
        return builder.toString().intern();
    }).get();
    private static int[] cachedIds;

    public NoFallLogic(final NoFallCheck parent) {
        if (Event.current() != null) {
            setCachedIds(new int[1]);
        }
        this.parent = parent;
    }

    public void handleMove(final MoveEvent event) {
        final User user = event.getUser();
        final int[] ids = getCachedIds();
        final double distance = event.getTo().getY() - event.getFrom().getY();
        boolean flag = user.isRiding;
        if (ids == null) {
            // Only a descent of at least 0.2 blocks while claiming ground is inspected.
            if (flag || !event.isOnGround() || !(distance <= -0.2) || user.wasFlying || user.inLiquid) {
                return;
            }
            flag = user.wasClimbing;
        }
        if (!flag) {
            final Location blockBelow = event.getFrom().clone();
            blockBelow.setY(event.getTo().getY());
            if (!BlockUtil.isOnGround(blockBelow, -1.0, false, 0.025)
                    && (ids != null || event.getSupportBlock() == null)) {
                if (ids == null) {
                    user.getNoFallData().markTime(0);
                    NmsUtil.getInstance().sendToNms(event.getItem());
                }
                event.onGround = false;
                parent.fail(event, user, ruleKey, CancelAction.NOTHING, 1.0F, new String[0]);
            }
        }
        if (ids != null) {
            Event.setFlags(new String[2]);
        }
    }

    public static int[] getCachedIds() {
        return cachedIds;
    }

    public static void setCachedIds(final int[] cachedIds) {
        NoFallLogic.cachedIds = cachedIds;
    }
}
