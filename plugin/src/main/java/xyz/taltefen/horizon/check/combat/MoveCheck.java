/*
 * Compares each move's distance with the previous move's distance, on moves that follow a
 * sprinting move. It counts a violation through the user's threshold data when the change is
 * smaller than a limit, and otherwise sends the player a chat message. State passes between moves
 * through KillAuraData: lastDistance holds the prior distance, and ground is set after a sprinting
 * move and cleared when the next move is examined. The threshold key, check name, detail prefix
 * and chat text come from a message table decoded at class load.
 */
package xyz.taltefen.horizon.check.combat;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil;

public class MoveCheck {
    /**
     * Filled from two packed groups in order, so indices from the second group follow those of the
     * first.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[1307478709 ^ 1307478705];
        java.util.Arrays.fill(decoded, "");
        int k = 0;
        String packed = StringDecoder.xorWithKey("", 1223518586);
        int packedLength = packed.length();
        // Only the first chunk's length is given here. Each later length is read from the
        // character that follows the previous chunk.
        int chunkLength = 126353520 ^ 126353507;
        int position = -216351577 ^ 216351576;
        int key = -2039678531 ^ -2039678519;
        boolean firstGroup = true;
        if (MoveCheck.tampered) {
            throw null;
        }

        // two packed groups of length-prefixed chunks, each group with its own key
        while (true) {
            position++;
            // Both substring bounds are clamped to the packed length, so a short source yields a
            // shorter or empty chunk instead of an exception.
            char[] chars = packed.substring(Math.min(position, packedLength), Math.min(position + chunkLength, packedLength)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % (1214391487 ^ 1214391480)) {
                    case 0:
                        mask = -816926673 ^ -816926719;
                        break;
                    case 1:
                        mask = 1163342658 ^ 1163342696;
                        break;
                    case 2:
                        mask = 1887711831 ^ 1887711745;
                        break;
                    case 3:
                        mask = -1417854512 ^ -1417854478;
                        break;
                    case 4:
                        mask = -257125591 ^ -257125598;
                        break;
                    case 5:
                        mask = 1889605906 ^ 1889605980;
                        break;
                    default:
                        mask = 1070587897 ^ 1070587856;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            // k runs across both groups, so together they may hold no more chunks than decoded has
            // slots.
            decoded[k++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                // The length character sits at position, and the position++ at the loop top steps
                // past it before the next chunk is read.
                chunkLength = packed.charAt(position);
                continue;
            }

            if (!firstGroup) {
                break;
            }

            // Once the first group is used up, the same loop restarts on a second source with its
            // own first length and key. The loop exits after that group ends.
            packed = StringDecoder.xorWithKey("", -1300018296);
            packedLength = packed.length();
            chunkLength = 424885382 ^ 424885380;
            position = -216351577 ^ 216351576;
            key = -509105527 ^ -509105419;
            firstGroup = false;
        }
        messages = decoded;
    }

    public static boolean tampered;
    private final Check check;

    public MoveCheck(Check check) {
        this.check = check;
    }

    public void onEvent(Event e) {
        if (KillAuraCheck.getState() != 0 || e instanceof MoveEvent) {
            if (tampered) {
                throw null;
            }

            MoveEvent event = (MoveEvent)e;
            User user = event.getUser();
            double distance = DistanceUtil.distance(event.getFrom(), event.getTo());
            // The previous distance is read before it is overwritten, so distanceChange always
            // compares two consecutive moves.
            double lastDistance = user.getKillAuraData().lastDistance;
            user.getKillAuraData().lastDistance = distance;
            // ground was set by the previous move only if that move was sprinting. It is cleared
            // here so a move is not re-checked unless sprinting sets it again.
            if (user.getKillAuraData().ground) {
                if (tampered) {
                    throw null;
                }

                user.getKillAuraData().ground = (1633768596 ^ 1633768596) != 0;
                double distanceChange = Math.abs(distance - lastDistance);
                double threshold;
                // With moves of 0.28 then 0.29, the change is 0.01. That is under the sprinting
                // limit of 0.027 and counts, but it is not under the walking limit of 0.007, so a
                // walking move takes the chat-message branch.
                if (event.isSprinting()) {
                    threshold = 0.027D;
                    if (tampered) {
                        throw null;
                    }
                } else {
                    threshold = 0.007D;
                }

                if (distanceChange < threshold) {
                    if (tampered) {
                        throw null;
                    }

                    // fail runs only once incrementAndCheck reports that the counter under this
                    // key has passed its limit. The detail text is a prefix followed by the
                    // measured change.
                    if (user.getThresholdData().incrementAndCheck(messages[-872320792 ^ -872320789], 352689186 ^ 352689184)) {
                        this.check.fail(event, user, messages[-1553511747 ^ -1553511748], CancelAction.NOTHING, 1.0F,
                                new String[]{messages[-148252198 ^ -148252200] + distanceChange});
                    }
                } else {
                    user.getPlayer().sendMessage(messages[1804196673 ^ 1804196673]);
                    if (tampered) {
                        throw null;
                    }
                }
            }

            // Non-sprinting moves return here and leave ground cleared, so the following move is
            // not compared.
            if (!event.isSprinting()) {
                return;
            }

            user.getKillAuraData().ground = (-1682031888 ^ -1682031887) != 0;
            if (tampered) {
                throw null;
            }
        }

    }
}
