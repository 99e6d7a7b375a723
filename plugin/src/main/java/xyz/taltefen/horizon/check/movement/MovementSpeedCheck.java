/*
 * Flags sprinting players whose move distance exceeds a speed bound. The bound is built from air
 * or ground ticks, effect level, ice, velocity, a block overhead, stairs and walk speed. Exempt
 * users, riders and users for whom hasRecent(0, 1000L) holds are skipped. An overshoot only flags
 * once the buffer's increment returns true. The labels and buffer keys come from a table built by
 * the static initializer.
 */
package xyz.taltefen.horizon.check.movement;

import xyz.taltefen.horizon.check.movement.MovementCheck;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil;

public class MovementSpeedCheck {
    public static boolean trapActive;
    private static final String[] strings;
    private final MovementCheck owner;

    public MovementSpeedCheck(MovementCheck owner) {
        this.owner = owner;
    }

    public void onMove(MoveEvent event) {
        int mode = MoveConstants.mode;
        if (event.isSprinting()) {
            User user = event.getUser();
            if (user.isExempt() || user.getData().hasRecent(0, 1000L))
                return;
            if (trapActive) {
                throw null;
            }
            if (!user.inVehicle) {
                final double distance = DistanceUtil.distance(event.getFrom(), event.getTo());
                double baseSpeed;
                if (user.inAir) {
                    // Air time is capped at 16 ticks: 0 ticks gives 0.37, and 16 or more gives
                    // about 0.37 × 0.851 ≈ 0.315.
                    baseSpeed = 0.37 * Math.pow(0.99, Math.min(16L, user.getData().airTicks));
                    // Any non-zero mode replaces the air bound with the ground formula.
                    if (mode != 0) {
                        baseSpeed = 0.34 - 0.0055 * Math.min(9L, user.getData().groundTicks);
                    }
                } else {
                    // Ground ticks are capped at 9, so the bound falls from 0.34 to 0.2905.
                    baseSpeed = 0.34 - 0.0055 * Math.min(9L, user.getData().groundTicks);
                }
                baseSpeed += user.getEffectLevel(strings[2]) * (user.inAir ? 0.06F : 0.045F);
                baseSpeed *= user.onIce ? 2.5 : 1.0;
                // The multipliers compound: ice plus velocity raises the bound 8.5 times.
                baseSpeed *= user.hasVelocity ? 3.4 : 1.0;
                baseSpeed *= (user.blockAbove && user.getData().groundTicks < 6L) ? 2.5 : 1.0;
                baseSpeed += user.onStairs ? 0.1 : 0.0;
                // This term is zero at a walk speed of 0.2; a walk speed of 0.3 adds 0.2.
                baseSpeed += (user.getPlayer().getWalkSpeed() - 0.2) * 2.0;
                if (distance > baseSpeed) {
                    // When increment returns false, the method returns with no flag and no reset,
                    // so the buffer keeps its count.
                    if (!user.getBuffer().increment(strings[3], 20, 1200L)) {
                        return;
                    }
                    if (trapActive) {
                        throw null;
                    }
                    this.owner.flag(event, user, strings[4], CancelAction.DRAG, 1.0f,
                            new String[]{strings[1] + distance, strings[0] + baseSpeed});
                    // In mode 0 a flagged move stops here; in other modes it also falls through to
                    // the reset.
                    if (mode == 0) return;
                }
                // Reached for moves within the bound, or after a flag when mode is non-zero.
                user.getBuffer().reset(strings[5]);
                if (trapActive) {
                    throw null;
                }
            } else return;
        }

    }

    static {
        // Entries the loop never writes stay empty strings rather than null.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = StringDecoder.xorWithKey("", -131013500);
        int length = source.length();
        int chunkLength = 2;
        // Each pass increments index before cutting, so the first chunk starts at 0 and is two
        // characters long.
        int index = -1;
        boolean lastSource = false;
        while (true) {
            index++;
            String chunk = source.substring(Math.min(index, length), Math.min(index + chunkLength, length));
            if (trapActive) {
                throw null;
            }
            char[] chars = chunk.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends on the character's position within its chunk, so the seven-key
                // cycle restarts at every chunk.
                switch (i % 7) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 30;
                        break;
                    case 4:
                        key = 29;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                // the character after each chunk holds the length of the next one
                chunkLength = source.charAt(index);
                continue;
            }
            // After the first source runs out, decoding moves to the second source, whose first
            // chunk is 7 characters; when the second runs out, the loop stops.
            if (lastSource) {
                break;
            }
            source = StringDecoder.xorWithKey("", -106554989);
            length = source.length();
            chunkLength = 7;
            index = -1;
            lastSource = true;
        }
        strings = decoded;
    }
}
