/*
 * Runs on each move event to catch vertical motion that stays the same from one airborne move to
 * the next instead of changing. onMove computes the Y change, clears the remembered vertical speed
 * whenever the player is exempt or in a state where such motion is expected, and otherwise
 * compares the new change with the one stored in the user's FlyData. The static initializer fills
 * the strings table used for the threshold key, the failure reason and the detail prefix when the
 * class loads, so it is ready before any move is handled.
 */
package xyz.taltefen.horizon.check.drag;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.movement.MoveFlags;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.data.FlyData;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.utils.MathUtil;
import xyz.taltefen.horizon.util.NmsUtil;

public class MoveDragCheck {
    public MoveDragCheck(Check check) {
        this.check = check;
    }

    /**
     * Shared check that records failures; this class only decides when to call it.
     */
    private final Check check;

    public void onMove(MoveEvent event) {
        boolean flow = MoveFlags.flag;
        User user = event.getUser();
        Player player = user.getPlayer();

        //Vertical Move Check
        double deltaY = event.getTo().getY() - event.getFrom().getY();
        if (tampered) {
            throw null;
        }
        // Any exemption, including a Y of zero or below or a move with no vertical change, skips
        // the comparison for this move.
        if (player.isDead() || flow || NmsUtil.getInstance().isExempt(player)
                || NmsUtil.getInstance().isPhysicsExempt(player) || !user.isPastGracePeriod()
                || !(event.getTo().getY() > 0.0) || deltaY == 0.0
                || user.isTeleporting || user.inLiquid || user.wasClimbing || user.wasInWeb || user.wasFlying || user.wasFlying) {
            // Clearing to zero blocks a flag on the next move, because the comparison requires a
            // non-zero previous speed, so two qualifying moves in a row are needed.
            user.getFlyData().lastVerticalSpeed = 0.0;
        } else {
            FlyData flyData = user.getFlyData();
            // Flags when the vertical motion repeats the previous one instead of changing
            if (!user.isBlockingLiquid && !user.isOnGround && flyData.lastVerticalSpeed != 0.0
                    && MathUtil.negativeDifference(flyData.lastVerticalSpeed, deltaY) < 0.01
                    && user.getThresholdData().incrementWithinWindow(strings[2], 3, 800L)) {
                // The detail string ends with the offending deltaY.
                this.check.fail(event, user, strings[1], CancelAction.DRAG, 1.0F, new String[]{strings[0] + deltaY});
            }
            // Stored even when nothing failed, so the next move compares against this one.
            flyData.lastVerticalSpeed = deltaY;
        }
        if (Event.eventCount == 0) {
            return;
        }
        MoveFlags.flag = !flow;
    }

    /**
     * Holds three entries, read by index 0, 1 and 2 in onMove.
     */
    private static final String[] strings;
    public static boolean tampered;

    static {
        String[] decoded = new String[3];
        // Any slot the loop does not reach keeps the empty string rather than null.
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed;
        int length = (packed = StringDecoder.xorWithKey("", -805649112)).length();
        // The first chunk has a fixed length of 2; each later chunk's length is read from the
        // packed text.
        int chunkLength = 2;
        int offset = -1;
        while (true) {
            // Starting at -1 makes the first chunk begin at 0; on later passes this step skips the
            // character that held the length.
            offset++;
            String chunk = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length));
            if (tampered) {
                throw null;
            }
            char[] chars = chunk.toCharArray();
            if (tampered) {
                throw null;
            }
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The XOR key depends on the character's position in the chunk and repeats every
                // seven characters.
                switch (j % 7) {
                    case 0:
                        key = 77;
                        if (tampered) {
                            throw null;
                        }
                        break;
                    case 1:
                        key = 61;
                        if (tampered) {
                            throw null;
                        }
                        break;
                    case 2:
                        key = 18;
                        if (tampered) {
                            throw null;
                        }
                        break;
                    case 3:
                        key = 81;
                        if (tampered) {
                            throw null;
                        }
                        break;
                    case 4:
                        key = 96;
                        if (tampered) {
                            throw null;
                        }
                        break;
                    case 5:
                        key = 90;
                        if (tampered) {
                            throw null;
                        }
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String value = new String(chars).intern();
            if (tampered) {
                throw null;
            }
            decoded[index++] = value;
            // The loop ends once the offset reaches the end of the packed text, and only then is
            // the table published.
            if ((offset += chunkLength) >= length) {
                strings = decoded;
                break;
            }
            // The character just after a chunk gives the length of the next chunk.
            chunkLength = packed.charAt(offset);
            if (tampered) {
                throw null;
            }
        }
    }
}
