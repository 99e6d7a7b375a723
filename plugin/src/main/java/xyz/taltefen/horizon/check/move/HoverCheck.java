/*
 * Flags a player whose vertical movement goes out of bounds after several consecutive ground
 * moves, and reports it through the shared SpeedCheck. checkMove first updates a per-UUID count of
 * those ground moves, then tests yDiff (from Y minus to Y) against two bounds, and last advances
 * the counter of moves with positive yDiff kept in the user's SpeedData. removeUser drops a
 * player's count from the map. The failure texts come from the static strings array.
 */
package xyz.taltefen.horizon.check.move;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.data.SpeedData;
import xyz.taltefen.horizon.util.CancelAction;

public class HoverCheck {

    private final SpeedCheck check;
    /**
     * Count of consecutive moves where blocks was non-null and the event reported ground; any
     * other move removes the entry, so the count restarts at 1.
     */
    private final Map<UUID, Integer> airTicks = new HashMap<>();

    public HoverCheck(SpeedCheck check) {
        this.check = check;
    }

    public void removeUser(UUID uuid) {
        airTicks.remove(uuid);
    }

    public void checkMove(MoveEvent event) {
        User user = event.getUser();
        UUID uuid = user.getPlayer().getUniqueId();
        boolean ground = event.onGround;
        int[] blocks = IntArrays.get();
        double yDiff = event.getFrom().getY() - event.getTo().getY();
        if (blocks != null && ground) {
            airTicks.put(uuid, airTicks.getOrDefault(uuid, 0) + 1);
        } else {
            airTicks.remove(uuid);
        }
        // only counts of more than 3 ticks are checked
        boolean flagged = airTicks.containsKey(uuid);
        if (blocks != null && flagged) {
            flagged = airTicks.get(uuid) > 3;
        }
        // Example: from Y 65.0 to Y 64.8 gives yDiff 0.2, which fails only if the earlier
        // positive-yDiff count exceeds 5; from Y 65.0 to Y 65.2 gives yDiff -0.2, which fails at
        // once.
        if (blocks != null && flagged
                && ((yDiff > 0.125 && user.getSpeedData().airTicks > 5) || yDiff < -0.16)) {
            check.fail(event, user, strings[1], CancelAction.DRAG, 1.0F, new String[]{strings[0] + yDiff});
        }
        SpeedData data = user.getSpeedData();
        // This runs after the test, so the test above reads the count from previous moves; any
        // yDiff of zero or below resets it.
        data.airTicks = yDiff > 0.0 ? user.getSpeedData().airTicks + 1 : 0;
    }

    public static boolean disabled;
    /**
     * Index 1 is passed to fail directly and index 0 prefixes the yDiff value in the detail array.
     */
    private static final String[] strings;

    static {
        // the packed text holds length-prefixed parts, each masked with a rotating key
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.xorWithKey("", 237788439);
        int length = packed.length();
        // The first part is two chars long; after each part, the char at pos sets the next part's
        // length, and the loop ends once pos reaches the end.
        int partLength = 2;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(Math.min(pos, length), Math.min(pos + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 66;
                        break;
                    case 5:
                        key = 34;
                        break;
                    default:
                        key = 39;
                        break;
                }
                // The key cycles with the char's index within its part modulo 7, so the cycle
                // restarts for each part.
                chars[j] = (char) (chars[j] ^ (62 ^ key));
            }
            decoded[index++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = packed.charAt(pos);
                continue;
            }
            strings = decoded;
            break;
        }
    }
}
