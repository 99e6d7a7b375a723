/*
 * Flags a move whose distance from the previous move's distance is tiny, but only on the first
 * move after one reported on ground. checkMove reads and then overwrites lastDistance and ground
 * in the user's kill-aura data, so it must see every move of a user, in order. A failure is
 * reported through the wrapped Check with no cancellation, weight 1.0 and a detail string made of
 * a table entry plus the measured difference. The static initializer fills the table before any
 * check can run.
 */
package xyz.taltefen.horizon.check.movement2;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil;

public class MoveDistanceCheck {
    private final Check check;

    public MoveDistanceCheck(final Check check) {
        this.check = check;
    }

    public void checkMove(Event event) {
        if (!(event instanceof MoveEvent)) return;
        final MoveEvent packet = (MoveEvent) event;
        final User user = packet.getUser();
        final double distanceXZ = DistanceUtil.distance(packet.getFrom(), packet.getTo());
        // Read before the overwrite below so the comparison uses the previous move, and stored on
        // every move, flagged or not.
        final double lastDistanceXZ = user.getKillAuraData().lastDistance;
        user.getKillAuraData().lastDistance = distanceXZ;
        // The flag is cleared here, so each ground move arms the test for just one following move
        // unless that move is on ground too.
        if (user.getKillAuraData().ground) {
            user.getKillAuraData().ground = false;
            final double difXZ = Math.abs(distanceXZ - lastDistanceXZ);
            // Example: previous distance 0.300 and current 0.310 give a difference of 0.010, which
            // fails; 0.300 and 0.330 give 0.030, which passes.
            if (difXZ < 0.027) {
                check.fail(packet, user, strings[1], CancelAction.NOTHING, 1.0F, new String[]{strings[0] + difXZ});
            }
        }
        // The move after a flagged one must show a change in horizontal distance
        if (packet.isOnGround()) {
            // Set after the test so that a ground move is never compared against itself, only the
            // next move is.
            user.getKillAuraData().ground = true;
        }
    }

    private static final String[] strings;
    public static boolean guard;

    // Unpacks the string table: length-prefixed segments, each XOR-masked with a cycle of seven keys
    static {
        // Filling with empty strings keeps slots that no segment reaches non-null.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.xorWithKey("", -2138667142);
        int length = packed.length();
        int segmentLength = 2;
        // Starting at -1 makes the first increment land on index 0, since later rounds step over a
        // length char that the first segment lacks.
        int offset = -1;
        while (true) {
            offset++;
            // Math.min clamps both ends, so a short packed string gives a shorter segment instead
            // of throwing.
            char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + segmentLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 1;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= length) {
                break;
            }
            // The char after a segment holds the length of the next segment.
            segmentLength = packed.charAt(offset);
        }
        strings = decoded;
    }

}
