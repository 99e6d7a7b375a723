/*
 * Checks that after a server-driven position change that alters yaw or pitch, the client's later
 * moves echo that rotation. A PlayerPositionEvent sets per-user state in the bad-packets data: a
 * flag, the target location and a tick stamp. Later MoveEvents either clear that state on a
 * matching rotation or, once the ping-based window has passed, count toward a threshold and report
 * through the owning CustomPayloadCheck. The static block builds the string table used as
 * threshold keys and as the failure text.
 */
package xyz.taltefen.horizon.check.badpackets.payload;

import org.bukkit.Location;

import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerPositionEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

//服务器改变位置(含Yaw，Pitch变化)后，客户端需在延迟允许的时间内回应相同的Yaw，Pitch
public class PositionCheck {

    private static int controlState;
    private final static String[] strings;

    static {
        // There are three slots, each starting empty so that unused slots are never null.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String str = StringDecoder.xorWithKey("", 180615165);
        int n = str.length();
        setupBaseVariables(0);
        // 每段字符串的长度，第一段固定，后续由编码串中的字符给出
        int chunkLength = 21;
        int position = -1;
        // Each pass cuts one chunk and XORs each character with 110 XOR a key picked by its index
        // modulo 7. It then reads the next chunk's length from the character just after the chunk,
        // and the pre-increment skips that length character.
        do {
            position++;
            // Math.min clamps both ends, so a short last chunk stops at the string's end instead
            // of throwing.
            char[] cvt = str.substring(Math.min(position, n), Math.min(position + chunkLength, n)).toCharArray();
            for (int i4 = 0; i4 < cvt.length; i4++) {
                char ch = cvt[i4];
                int c;
                switch (i4 % 7) {
                    case 0: {
                        c = 68;
                        break;
                    }
                    case 1: {
                        c = 94;
                        break;
                    }
                    case 2: {
                        c = 118;
                        break;
                    }
                    case 3: {
                        c = 35;
                        break;
                    }
                    case 4: {
                        c = 1;
                        break;
                    }
                    case 5: {
                        c = 39;
                        break;
                    }
                    default: {
                        c = 75;
                        break;
                    }
                }
                cvt[i4] = (char) (ch ^ (110 ^ c));
            }
            decoded[index++] = new String(cvt).intern();
            position += chunkLength;
            if (position < n) {
                chunkLength = str.charAt(position);
            }
        } while (position < n);
        strings = decoded;
    }

    /**
     * Returns 8 while controlState is 0, which the static block sets, and returns 0 otherwise.
     */
    public static int getStateCode() {
        if (controlState() == 0) {
            return 8;
        }
        return 0;
    }

    private final CustomPayloadCheck check;

    public PositionCheck(CustomPayloadCheck check) {
        this.check = check;
    }

    public static int controlState() {
        return controlState;
    }

    public static void setupBaseVariables(int controlCode) {
        PositionCheck.controlState = controlCode;
    }

    public void handle(final Event event) {
        if (event instanceof PlayerPositionEvent) {
            final PlayerPositionEvent ev = (PlayerPositionEvent) event;
            final User user = ev.getUser();
            final Location from = ev.getFrom();
            final Location to = ev.getTo();
            // Only rotation changes set the state. graceTicks serves as the tick clock for the
            // stamp.
            if (from.getYaw() != to.getYaw() || from.getPitch() != to.getPitch()) {
                user.getBadPacketsData().flagged = true;
                user.getBadPacketsData().lastLocation = to;
                user.getBadPacketsData().lastPacketTime = user.graceTicks;
            }
            return;
        }
        if (!(event instanceof MoveEvent)) {
            return;
        }
        final MoveEvent ev2 = (MoveEvent) event;
        final User user2 = ev2.getUser();
        final Location lastMove = user2.getBadPacketsData().lastLocation;
        // This class sets flagged only together with lastLocation, so lastMove is non-null past
        // this check.
        if (!user2.getBadPacketsData().flagged) {
            return;
        }
        if (!ev2.isJumping()) {
            return;
        }
        // A matching world, yaw and pitch counts as the reply: the flag drops and the threshold
        // entry under strings[2] is removed.
        if (lastMove.getWorld().equals(ev2.getTo().getWorld())) {
            if (ev2.getTo().getYaw() == lastMove.getYaw()) {
                if (ev2.getTo().getPitch() == lastMove.getPitch()) {
                    user2.getBadPacketsData().flagged = false;
                    user2.getThresholdData().removeKey(strings[2]);
                    return;
                }
            }
        }
        // The window is ping/50 + 5 ticks. For example, a 120 ms ping gives 2 + 5 = 7 ticks, by
        // integer division, during which mismatching moves are tolerated.
        if (user2.graceTicks - user2.getBadPacketsData().lastPacketTime <=
                NmsUtil.getInstance().getPing(user2.getPlayer()) / 50 + 5) {
            return;
        }
        // Below the threshold the flag stays set, so later mismatching moves keep counting.
        if (!user2.getThresholdData().incrementAndCheck(strings[0], 2)) {
            return;
        }
        // Clearing the flag first stops the same position change from failing again.
        user2.getBadPacketsData().flagged = false;
        check.fail(ev2, user2, strings[1], CancelAction.NOTHING, 1.0f, new String[0]);
    }
}
