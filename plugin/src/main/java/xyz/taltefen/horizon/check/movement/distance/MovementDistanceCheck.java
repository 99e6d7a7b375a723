/*
 * Flags a player whose move distance barely changes between a sprinting move and the next
 * on-ground move. The handler keeps the previous move distance and a pending flag in the user's
 * kill-aura data. A sprinting move that also passes the NMS sprint-state check arms the flag, and
 * the following move consumes it. A near-equal distance counts toward a threshold and triggers a
 * punishment when that threshold trips; any other result resets the counter and rewards the user.
 * The static block fills a four-entry string table used for threshold keys and punishment
 * messages.
 */
package xyz.taltefen.horizon.check.movement.distance;

import xyz.taltefen.horizon.check.AbstractCheck;
import xyz.taltefen.horizon.check.movement.MovementCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.StringDecoder;

public class MovementDistanceCheck extends AbstractCheck {

    //Fields
    private static final String[] strings;
    public static boolean tampered;

    // Unpacks the strings from two blocks of length-prefixed, XOR-masked chunks
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.decryptString("", 1022143995);
        int length = packed.length();
        // The first chunk of the first block is ten characters long; each later chunk length is
        // read from the character right after the previous chunk, which is then skipped by the
        // index increment at the top of the loop.
        int chunkLength = 10;
        int index = -1;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = packed.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends on the position within the chunk modulo seven, so the key
                // sequence restarts with every chunk.
                switch (i % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 92;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Only four slots exist, so the two blocks together must yield at most four chunks or
            // this store overflows the array.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Once the first block is used up, the second block is read the same way, starting
            // with a two-character chunk, and the loop ends after it.
            packed = StringDecoder.decryptString("", 2139463709);
            length = packed.length();
            chunkLength = 2;
            index = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    public MovementDistanceCheck(MovementCheck parent) {
        super(parent, 0.99F);
    }

    @Override
    public void handle(Event event) {
        if (event instanceof MoveEvent) {
            MoveEvent moveEvent = ((MoveEvent)event);
            User user = moveEvent.getUser();
            double distance = DistanceUtil.distance(moveEvent.getFrom(), moveEvent.getTo());
            // The old distance is read before being overwritten, so the comparison below is
            // between this move and the previous one.
            double lastDistance = user.getKillAuraData().lastMoveDistance;
            user.getKillAuraData().lastMoveDistance = distance;
            if (user.getKillAuraData().sprintCheckPending) {
                user.getKillAuraData().sprintCheckPending = false;
                double diff = Math.abs(distance - lastDistance);
                // For example, a distance of 0.300 after 0.285 gives diff 0.015, which is below
                // 0.027, so the threshold count goes up if the player is on the ground.
                if (diff < 0.027 && moveEvent.onGround) {
                    if (user.getThresholdData().incrementAndCheck(strings[1], 2)) {
                        this.punish(moveEvent, user, strings[0], CancelAction.NOTHING, strings[2] + diff);
                    }
                } else {
                    user.getThresholdData().reset(strings[3]);
                    this.reward(user);
                }
            }
            // The flag is armed after the pending check above, so it is tested against the next
            // move and not this one.
            if (moveEvent.isSprinting() && NmsUtil.getInstance().checkSprintState(user.getPlayer())) {
                user.getKillAuraData().sprintCheckPending = true;
            }
        }
    }
}
