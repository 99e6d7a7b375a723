/*
 * Counts consecutive airborne moves a user makes while on a ladder and fails vertical speeds that
 * are too high once that run is longer than 5. counterByUuid holds each run and is cleared by any
 * airborne move off a ladder or by forgetUser. handleMove also keeps the user's airTicks, which
 * counts consecutive rising moves, and the climb test reads it before it is updated for the
 * current move. messages is filled by the static block and gives the detail prefix and the failure
 * key.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.check.BaseCheck;
import xyz.taltefen.horizon.check.movement.MovementCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.user.data.SpeedData;
import xyz.taltefen.horizon.util.CancelAction;

public class VerticalMoveCheck extends BaseCheck {
    private static final String[] messages;
    private final Map<UUID, Integer> counterByUuid = new HashMap<>();

    // Decodes the packed message chunks; each chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = StringDecoder.decryptString("", 84737795);
        int length = encoded.length();
        int chunkLength = 2;
        // Position starts at -1 and is increased at the top of each pass, so the first chunk is
        // chars 0–1 and each later length char is skipped by that increment.
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 112;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 69;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                messages = decoded;
                break;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    public VerticalMoveCheck(MovementCheck movementCheck) {
        super(movementCheck, 0.999F);
    }

    @Override
    public void handleMove(MoveEvent event) {
        User user = event.getUser();
        // Returns before either the ladder counter or airTicks is touched, so both keep their
        // values across exempt or grounded moves.
        if (user.isExempt() || user.onGround) {
            return;
        }
        UUID uuid = user.getPlayer().getUniqueId();
        boolean onLadder = user.onLadder;
        double dy = event.getTo().getY() - event.getFrom().getY();
        if (onLadder) {
            counterByUuid.put(uuid, counterByUuid.getOrDefault(uuid, 0) + 1);
        } else {
            // Any airborne move off a ladder ends the run, so the count only reflects consecutive
            // ladder moves.
            counterByUuid.remove(uuid);
        }
        boolean ladderCountExceeded = false;
        // At least 6 consecutive airborne ladder moves are needed before any vertical speed can
        // fail.
        if (counterByUuid.containsKey(uuid) && counterByUuid.get(uuid) > 5) {
            ladderCountExceeded = true;
        }
        // Fails a climb faster than 0.125 after more than 5 rising moves, or any drop faster than
        // 0.16; for example, dy -0.2 on the sixth ladder move fails.
        if (ladderCountExceeded && ((dy > 0.125 && user.getSpeedData().airTicks > 5) || dy < -0.16)) {
            fail(event, user, messages[1], CancelAction.DRAG, messages[0] + dy);
        } else {
            resetUser(user);
        }
        SpeedData speedData = user.getSpeedData();
        // A move with dy of 0 or less, flat moves included, resets airTicks to 0.
        if (dy > 0) {
            speedData.airTicks = user.getSpeedData().airTicks + 1;
        } else {
            speedData.airTicks = 0;
        }
    }

    @Override
    public void forgetUser(UUID uuid) {
        counterByUuid.remove(uuid);
    }
}
