/*
 * Flags a player whose horizontal movement between two positions exceeds limits built from walk
 * speed, an enchantment level, a potion amplifier and the player's state, and reports each breach
 * through the shared SpeedCheck. The tests run only for a jumping user without flight who is not
 * in a bubble and whose speed data passes the hasNotElapsed(0, 500L) test. handleMove measures
 * movement net of the player's velocity, the velocity's own size and the angle between movement
 * and facing, then picks one branch of rules by state and returns after the first failure. A move
 * that reaches the end unflagged clears the shared repeat counter under strings[5].
 */
package xyz.taltefen.horizon.check.vertical;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.ThresholdData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class HorizontalSpeedCheck {

    /**
     * Holds the 18 entries built by the static initializer; handleMove uses them as an enchantment
     * name, a potion name, the labels and details passed to fail, and ThresholdData keys.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two encoded sources made of length-prefixed chunks
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        // Index of the next free slot; each decoded chunk fills exactly one slot.
        int count = 0;
        String source = StringDecoder.xorWithKey("", -217552657);
        int length = source.length();
        int chunkLength = 3;
        int position = -1;
        int key = 87;
        boolean secondSource = false;
        while (true) {
            position++;
            // Math.min clamps both bounds, so a chunk running past the end is cut short rather
            // than throwing.
            char[] chars = source.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles with period 7 over the position inside the chunk and is combined
                // with the per-source key.
                switch (j % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Interning lets equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            // The character after a chunk gives the length of the next chunk.
            if ((position += chunkLength) < length) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            // The second source uses key 67 instead of 87; once it is used up too, the loop ends.
            source = StringDecoder.xorWithKey("", -952295914);
            length = source.length();
            chunkLength = 3;
            position = -1;
            key = 67;
            secondSource = true;
        }
        strings = decoded;
    }

    /**
     * Receives every failure this check reports.
     */
    private final SpeedCheck speedCheck;

    public void handleMove(MoveEvent event) {
        User user = event.getUser();
        if (!user.hasFlightAbility()
                && !user.getSpeedData().hasNotElapsed(0, 500L)
                && !event.isInBubble() && event.isJumping()) {
            // get users movement of x, y and z
            final Vector vector = new Vector(
                    event.getTo().getX() - event.getFrom().getX(),
                    event.getTo().getY() - event.getFrom().getY(),
                    event.getTo().getZ() - event.getFrom().getZ());
            // Subtracts the player's velocity from the movement delta, so only the part the
            // velocity does not account for counts; a delta of (0.6, 0.8) with zero velocity gives
            // 1.0.
            final float distanceXZ = (float) Math.sqrt(Math.pow(vector.getX() - user.getPlayer().getVelocity().getX(), 2.0) + Math.pow(vector.getZ() - user.getPlayer().getVelocity().getZ(), 2.0));
            // Horizontal size of the velocity alone, used to tell which branch applies.
            final float speedXZ = (float) Math.sqrt(Math.pow(user.getPlayer().getVelocity().getX(), 2.0) + Math.pow(user.getPlayer().getVelocity().getZ(), 2.0));
            // 57.29577951308232 is 180/π, turning the atan2 headings of the move and of the look
            // direction into degrees before folding their gap into 0..180.
            final float yawChange = angleDifference((float) (Math.atan2(vector.getX(), vector.getZ()) * 57.29577951308232), (float) (Math.atan2(user.getPlayer().getEyeLocation().getDirection().getX(), user.getPlayer().getEyeLocation().getDirection().getZ()) * 57.29577951308232));
            // only yaw changes inside (0, 46) or (90, 170) count, the larger ones end up near 45
            final float yaw = ((yawChange > 0.0f && yawChange < 46.0f) || (yawChange > 90.0f && yawChange < 170.0f)) ? yawChange : 0.0f;
            // A yaw of 120 gives 120 / (120 / 45) = 45, while yaws below 46 pass through
            // unchanged.
            final float adjYaw = (yaw > 46.0f) ? (yaw / (yaw / 45.0f)) : yaw;
            // Base allowance: in liquid on an invalid move it is walk speed × 0.8 plus 0.1 per
            // level of the enchantment strings[8], in a web half the walk speed, otherwise the
            // walk speed; a walk speed of 0.2 and level 2 give 0.36.
            final float bhopspeed = (!event.isMoveValid() && user.inLiquid)
                    ? (float) (user.getPlayer().getWalkSpeed() * 0.8F + 0.1 * user.getEnchantmentLevel(strings[8]))
                    : (user.wasInWeb ? (user.getPlayer().getWalkSpeed() * 0.5F) : user.getPlayer().getWalkSpeed());
            // Adds 0.1 per amplifier level of the potion strings[17].
            final float night = 0.1f * user.getPotionAmplifier(strings[17]);
            final float speedPotionSpeed = bhopspeed + night;
            // Equals speedPotionSpeed only when the base allowance is plain walk speed, which
            // picks the 1.46 multiplier in the ground branch.
            final float normalWalkSpeed = user.getPlayer().getWalkSpeed() + night;
            // Fails at once, with no repeat count, when the velocity is small but the net distance
            // is large; walk speed 0.2 without effects fails above 0.616 while velocity stays
            // under 0.4.
            if (!user.isUsingItemAbove && !user.inLiquid && speedXZ < speedPotionSpeed * 2.0f
                    && distanceXZ > speedPotionSpeed * 3.08 && !user.isBlockingLiquid) {
                this.speedCheck.fail(event, user, strings[14], CancelAction.DRAG, 1.0f, new String[]{strings[11]});
                return;
            }
            // Wide-angle sprinting is counted under its own key strings[9], so the reset at the
            // end of the method leaves it alone.
            if (yawChange > 80.0f && user.getPlayer().isSprinting() && distanceXZ > 0.27) {
                final ThresholdData thresholdData = user.getThresholdData();
                final String key = strings[9];
                if (thresholdData.incrementWithinWindow(key, 3, 100L)) {
                    this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[12]});
                    return;
                }
            } else if (!user.isUsingItemAbove && speedXZ > speedPotionSpeed * 0.58 && speedXZ < speedPotionSpeed
                    && !event.onGround && !user.inLiquid) {
                // Airborne with velocity between 0.58 and 1 times the allowance; the multiplier
                // depends on state, and the last case allows speedPotionSpeed + adjYaw × 0.01, so
                // 0.2 with adjYaw 45 gives 0.65 under a looser 4, 250L count.
                if (user.onSlimeBlock) {
                    if (distanceXZ > speedPotionSpeed * 2.2
                            && user.getThresholdData().incrementWithinWindow(strings[5], 3, 500L)) {
                        this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[1]});
                        return;
                    }
                } else if (user.isBlockingLiquid) {
                    if (distanceXZ > speedPotionSpeed * 2.9
                            && user.getThresholdData().incrementWithinWindow(strings[5], 3, 500L)) {
                        this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[3]});
                        return;
                    }
                } else if (user.isDamaged) {
                    if (distanceXZ > speedPotionSpeed * 2.1
                            && user.getThresholdData().incrementWithinWindow(strings[5], 3, 500L)) {
                        this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[13]});
                        return;
                    }
                } else if (distanceXZ > speedPotionSpeed + adjYaw * 0.01f
                        && user.getThresholdData().incrementWithinWindow(strings[5], 4, 250L)) {
                    this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[2]});
                    return;
                }
            } else if (user.inLiquid) {
                // In liquid, over three times the allowance fails at once, while anything above
                // the allowance needs repeated hits under a 10, 500L count.
                if (distanceXZ > speedPotionSpeed * 3.0f) {
                    this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[0]});
                    return;
                }
                if (distanceXZ > speedPotionSpeed
                        && user.getThresholdData().incrementWithinWindow(strings[5], 10, 500L)) {
                    this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[6]});
                    return;
                }
            } else if (event.onGround && event.getTo().getY() - event.getFrom().getY() <= 0.0 && speedXZ == 0.0f
                    && (((speedPotionSpeed == normalWalkSpeed) ? (distanceXZ > speedPotionSpeed * 1.46) : (distanceXZ > speedPotionSpeed))
                    || user.isBlockingLiquid)) {
                // Reached on the ground when not rising and with zero velocity; walk speed 0.2
                // without effects enters above 0.292, since 0.2 × 1.46.
                if (user.onSlimeBlock) {
                    if (distanceXZ > speedPotionSpeed * 2.2
                            && user.getThresholdData().incrementWithinWindow(strings[5], 3, 500L)) {
                        this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[16]});
                        return;
                    }
                } else if (user.isBlockingLiquid) {
                    if (distanceXZ > speedPotionSpeed * 2.9
                            && user.getThresholdData().incrementWithinWindow(strings[5], 3, 500L)) {
                        this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[4]});
                        return;
                    }
                } else if (user.isDamaged) {
                    if (distanceXZ > speedPotionSpeed * 3.0f
                            && user.getThresholdData().incrementWithinWindow(strings[5], 3, 500L)) {
                        this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[7]});
                        return;
                    }
                } else if (distanceXZ > speedPotionSpeed * 3.0f
                        || user.getThresholdData().incrementWithinWindow(strings[5], 6, 200L)) {
                    this.speedCheck.fail(event, user, strings[15], CancelAction.DRAG, 1.0f, new String[]{strings[10]});
                    return;
                }
            }
            // Resets the shared repeat counter so hits only add up across consecutive suspicious
            // moves.
            user.getThresholdData().removeKey(strings[5]);
        }
    }

    /**
     * Smallest gap between two headings, in 0..180; a = -170 and b = 170 give 340, folded to 20.
     */
    private float angleDifference(final float a, final float b) {
        float diff = Math.abs(b - a) % 360.0f;
        if (diff > 180.0f) {
            diff = 360.0f - diff;
        }
        return diff;
    }

    /**
     * Every failure found is reported through the given SpeedCheck.
     */
    public HorizontalSpeedCheck(final SpeedCheck speedCheck) {
        this.speedCheck = speedCheck;
    }
}
