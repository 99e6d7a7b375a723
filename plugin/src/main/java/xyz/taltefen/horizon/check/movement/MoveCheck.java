/*
 * Flags vertical movement by players who keep moving while in bed. onMove counts each player's
 * consecutive in-bed moves in counts. After more than five such moves it flags a rise or drop
 * beyond fixed bounds, and any other move resets the player. forgetPlayer drops the count, and the
 * static block fills strings, which supplies the flag label and the detail prefix.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class MoveCheck extends Check {

    private static final String[] strings;
    private final Map<UUID, Integer> counts;

    public MoveCheck(SpeedCheck speedCheck) {
        super(speedCheck, 0.999f);
        this.counts = new HashMap<>();
    }

    @Override
    public void forgetPlayer(final UUID uuid) {
        this.counts.remove(uuid);
    }

    @Override
    public void onMove(MovementEvent event) {
        final PlayerData playerData = event.getData();
        if (playerData.isFlyingAllowed() || playerData.onIce)
            return;
        // Count consecutive moves while in bed.
        final UUID uuid = playerData.getPlayer().getUniqueId();
        if (playerData.inBed) {
            this.counts.put(uuid, this.counts.getOrDefault(uuid, 0) + 1);
        } else {
            this.counts.remove(uuid);
        }
        int count = 0;
        // The count exceeds 5 only from the sixth in-bed move in a row. Leaving bed removes the
        // entry, so the next in-bed move starts again at 1.
        if (this.counts.containsKey(uuid) && this.counts.get(uuid) > 5) {
            count = 1;
        }
        final double yDiff = event.getLocation2().getY() - event.getPreviousLocation().getY();
        // && binds tighter than ||, so a drop below -0.16 flags on its own, while a rise over
        // 0.125 also needs the counter above 5. For example, yDiff 0.2 with a counter of 6 flags,
        // and with a counter of 3 it resets.
        if (count != 0 && (yDiff > 0.125 && playerData.getPingTracker().lastMoveTime > 5L || yDiff < -0.16)) {
            this.flag(event, playerData, strings[0], MotionType.DRAG, new String[]{strings[1] + yDiff});
        } else {
            // Reset the player if they're not cheating.
            this.resetPlayer(playerData);
        }
        // lastMoveTime serves here as a count of consecutive rising moves. It is updated after the
        // test, so the test only sees earlier moves.
        playerData.getPingTracker().lastMoveTime = ((yDiff > 0.0) ? (playerData.getPingTracker().lastMoveTime + 1L) : 0L);
    }

    static {
        // Decode the string pool: length-prefixed parts, each part XOR-masked.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String pool = StringDecoder.decryptString("", 1816776081);
        int poolLength = pool.length();
        int partLength = 6;
        // Starting at -1 lets the increment at the top of the loop read from index 0. Later
        // increments step over the length char that comes before each part.
        int position = -1;
        while (true) {
            position++;
            char[] chars = pool.substring(Math.min(position, poolLength), Math.min(position + partLength, poolLength)).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 97;
                        break;
                    case 4:
                        key = 10;
                        break;
                    case 5:
                        key = 79;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            position += partLength;
            if (position >= poolLength) {
                break;
            }
            partLength = pool.charAt(position);
        }
        strings = decoded;
    }
}
