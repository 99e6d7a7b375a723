/*
 * Measures how far each move's horizontal displacement points away from the player's horizontal
 * look direction. It divides that angle by a factor that grows with the change in speed and
 * heading since the previous move, and reports through the host when the result passes a limit and
 * the user's threshold tracker agrees. The last horizontal displacement per player is kept in a
 * map keyed by UUID until removeUser drops it. STRINGS holds the labels passed to the threshold
 * and flag calls and is built once in the static initializer.
 */
package xyz.taltefen.horizon.check.move;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.move.MoveCheckHost;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.ThresholdData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;

public class VelocityAngleCheck {
    private final Map<UUID, Vector> lastVelocities = new HashMap<>();
    private final MoveCheckHost host;

    public VelocityAngleCheck(MoveCheckHost host) {
        this.host = host;
    }

    public void removeUser(UUID uuid) {
        lastVelocities.remove(uuid);
    }

    public void handle(MoveEvent event) {
        User user = event.getUser();
        int[] x = IntArrays.get();
        Player player = user.getPlayer();
        if (!user.skipMove)
            return;
        UUID uuid = player.getUniqueId();
        // Unit look vector with Y zeroed, so its length is cos(pitch): shorter the steeper the
        // player looks.
        Vector calc = toDirection(event.getTo().getYaw(), event.getTo().getPitch()).setY(0);
        Vector now = new Vector(event.getTo().getX() - event.getFrom().getX(), 0,
                event.getTo().getZ() - event.getFrom().getZ());
        // A player's first handled move compares against the current server velocity; setY
        // mutates, so it runs on a copy.
        Vector lastCalc = lastVelocities.getOrDefault(uuid,
                player.getVelocity().clone().setY(0));
        double lastLength = lastCalc.length();
        double nowLength = now.length();
        double delta = now.angle(lastCalc);
        // Ratio of the longer to the shorter length minus one, e.g. 0.3 against 0.2 gives 0.5. One
        // zero length makes it infinite, clamped to 1 below; two zero lengths give NaN, which
        // makes buffer NaN and never exceeds the limit.
        double lengthDiff = Math.max(lastLength, nowLength) / Math.min(lastLength, nowLength) - 1;
        if (Double.isInfinite(lengthDiff))
            lengthDiff = 1;
        // Angles are radians up to pi. A 2.5 angle with no speed or heading change gives 2.5,
        // above the normal limit of 2; with delta 0.2 it becomes 2.5 / 2 = 1.25, passing normally
        // but over the lagging limit of 1.1.
        double buffer = calc.angle(now) / (5 * (lengthDiff + delta) + 1);
        if (x == null)
            return;
        if (!event.isSkipped()) {
            double limit = 2;
            if (user.lagging)
                limit = 1.1;
            if (buffer > limit) {
                ThresholdData data = user.getThresholds();
                if (x == null)
                    return;
                if (data.exceeds(STRINGS[0], 6, 600L)) {
                    host.flag(event, user, STRINGS[2], CancelAction.DRAG, 1.5f, new String[]{STRINGS[1] + user.lagging, STRINGS[3] + buffer});
                }
            }
        }
        // Stored for skipped events too, so the next comparison is always against the latest
        // handled move.
        lastVelocities.put(uuid, now);
    }

    /**
     * Yaw 0, pitch 0 gives (0, 0, 1); yaw 90 gives about (-1, 0, 0).
     */
    private Vector toDirection(float yaw, float pitch) {
        Vector v = new Vector();
        final float xf = (float) Math.toRadians(yaw);
        final float yf = (float) Math.toRadians(pitch);
        v.setY(-NmsUtil.getInstance().sin(yf));
        double portion = NmsUtil.getInstance().cos(yf);
        v.setX(-portion * NmsUtil.getInstance().sin(xf));
        v.setZ(portion * NmsUtil.getInstance().cos(xf));
        return v;
    }

    private static final String[] STRINGS;

    static {
        // Two packed sources of length-prefixed chunks, each chunk XOR-decoded with a rotating mask
        String[] strings = new String[4];
        // Slots that no chunk fills stay empty strings rather than null.
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = StringDecoder.xorWithKey("", 1612849821);
        int chunkLength = 12;
        int key = 25;
        int pos = -1;
        boolean second = false;
        while (true) {
            pos++;
            // Clamping keeps substring in range; a chunk starting past the end decodes to an empty
            // string.
            char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // A fifth chunk would overflow the four-slot array.
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packed.length()) {
                // The character after a chunk is read as the next chunk's length; the increment at
                // the loop top then skips past it.
                chunkLength = packed.charAt(pos);
            } else if (!second) {
                packed = StringDecoder.xorWithKey("", 199134117);
                chunkLength = 6;
                pos = -1;
                key = 122;
                second = true;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }
}
