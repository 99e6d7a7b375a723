/*
 * Checks each jumping move of a user who is not exempt, has no flight ability and has neither
 * recent timer set, then compares horizontal movement against the player's reported velocity and a
 * speed limit built from walk speed, medium and potion level. The environment (water, ice, slime,
 * under a block, collision) picks one branch and its own multiplier. Over the limit, the move is
 * cancelled with a DRAG action, sometimes at once and mostly only once a per-user buffer passes a
 * count within a time window. Moves that are not cancelled reset that buffer and call dragBack. A
 * static initializer fills the label strings used as reasons and buffer keys.
 */
package xyz.taltefen.horizon.check.dragback;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.AbstractCheck;
import xyz.taltefen.horizon.check.group.CheckGroup;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.StringDecoder;

public class DragBackCheck extends AbstractCheck {

    /**
     * Indexed labels passed to cancelMove and used as buffer keys; filled once by the static block
     * below.
     */
    private static final String[] strings;
    public static boolean flowGuard;

    public void checkMove(final MoveEvent event) {
        // Read once, so both speed branches below see the same value.
        final int flowKey = FlowControl.key;
        final User user = event.getUser();
        if (user.exempt || user.hasFlightAbility() || user.getTimers().isRecent(0, 1000L) || user.getTimers().isRecent(2, 500L)) {
            return;
        }
        if (!event.isJumping() || NmsUtil.getInstance().isExempt(user.getPlayer())) {
            return;
        }
        // Raw displacement of this move, from the previous position to the new one.
        Vector vec = new Vector(event.getTo().getX() - event.getFrom().getX(), event.getTo().getY() - event.getFrom().getY(), event.getTo().getZ() - event.getFrom().getZ());
        // Horizontal length of the gap between displacement and the server-side velocity; Y is
        // ignored.
        final float vecDistance = (float) Math.sqrt(Math.pow(vec.getX() - user.getPlayer().getVelocity().getX(), 2) + Math.pow(vec.getZ() - user.getPlayer().getVelocity().getZ(), 2));
        final float velocityDistance = (float) Math.sqrt(Math.pow(user.getPlayer().getVelocity().getX(), 2) + Math.pow(user.getPlayer().getVelocity().getZ(), 2));
        // 57.2957... is 180/π, turning the atan2 headings of movement and of the look direction
        // into degrees; angleDiff then folds them to 0..180.
        final float angleDiff = angleDiff((float) (Math.atan2(vec.getX(), vec.getZ()) * 57.29577951308232), (float) (Math.atan2(user.getPlayer().getEyeLocation().getDirection().getX(), user.getPlayer().getEyeLocation().getDirection().getZ()) * 57.29577951308232));
        final float angleFactor;
        if ((angleDiff > 0.0F && angleDiff < 46.0F) || (angleDiff > 90.0F && angleDiff < 170.0F)) {
            // For angles in (90,170) this works out to 45, e.g. 120/(120/45) = 45; angles in
            // (0,46) are kept, and every other angle gives 0.
            angleFactor = angleDiff > 46.0F ? angleDiff / (angleDiff / 45.0F) : angleDiff;
        } else {
            angleFactor = 0.0F;
        }
        // a non-zero flow key always falls through to the plain walk speed
        float sc;
        if (flowKey == 0 && !event.isOnGround() && user.inWater) {
            // Each armor enchantment level adds 0.1; with walk speed 0.2 and level 2 the limit is
            // 0.16 + 0.2 = 0.36.
            sc = (float) (user.getPlayer().getWalkSpeed() * 0.8F + 0.1 * user.getArmorEnchantmentLevel(strings[7]));
        } else if (flowKey == 0 && user.slowed) {
            sc = user.getPlayer().getWalkSpeed() * 0.5F;
        } else {
            sc = user.getPlayer().getWalkSpeed();
        }
        final float potion = 0.1F * user.getPotionAmplifier(strings[2]);
        final float maxVecDistance = sc + potion;
        final float maxVelDistance = user.getPlayer().getWalkSpeed() + potion;
        // Unbuffered cancel: with walk speed 0.2 and no potion, velocity under 0.4 and a gap over
        // 0.616 cancels at once.
        if (!user.climbing && !user.inWater && velocityDistance < maxVecDistance * 2.0F && vecDistance > maxVecDistance * 3.08 && !user.onIce) {
            this.cancelMove(event, user, strings[0], CancelAction.DRAG, new String[] { strings[11] });
            return;
        }
        // If the angle test holds but the buffer has not passed, the other branches are skipped
        // and control falls through to the reset, which clears only the key at index 17, not index
        // 15.
        if (angleDiff > 80.0F && user.getPlayer().isSprinting() && vecDistance > 0.27) {
            if (user.getBuffer().exceeds(strings[15], 3, 100L)) {
                this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[4] });
                return;
            }
        } else if (!user.climbing && velocityDistance > maxVecDistance * 0.58 && velocityDistance < maxVecDistance && !event.collided && !user.inWater) {
            if (user.underBlock) {
                if (vecDistance > maxVecDistance * 2.2 && user.getBuffer().exceeds(strings[17], 3, 500L)) {
                    this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[5] });
                    return;
                }
            } else if (user.onIce) {
                if (vecDistance > maxVecDistance * 2.9 && user.getBuffer().exceeds(strings[17], 3, 500L)) {
                    this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[6] });
                    return;
                }
            } else if (user.onSlime) {
                if (vecDistance > maxVecDistance * 2.1 && user.getBuffer().exceeds(strings[17], 3, 500L)) {
                    this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[12] });
                    return;
                }
            } else if (vecDistance > maxVecDistance + angleFactor * 0.01F && user.getBuffer().exceeds(strings[17], 4, 250L)) {
                this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[8] });
                return;
            }
        } else if (user.inWater || (event.collided && event.getTo().getY() - event.getFrom().getY() <= 0.0 && velocityDistance == 0.0F)) {
            if (user.inWater) {
                // More than three times the limit in water cancels without buffering; smaller
                // excesses need the buffer to pass 10 within 500 ms.
                if (vecDistance > maxVecDistance * 3.0F) {
                    this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[1] });
                    return;
                }
                if (vecDistance > maxVecDistance && user.getBuffer().exceeds(strings[17], 10, 500L)) {
                    this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[10] });
                    return;
                }
            } else if ((maxVecDistance == maxVelDistance && vecDistance > maxVecDistance * 1.46) || (maxVecDistance != maxVelDistance && vecDistance > maxVecDistance) || user.onIce) {
                if (user.underBlock) {
                    if (vecDistance > maxVecDistance * 2.2 && user.getBuffer().exceeds(strings[17], 3, 500L)) {
                        this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[3] });
                        return;
                    }
                } else if (user.onIce) {
                    if (vecDistance > maxVecDistance * 2.9 && user.getBuffer().exceeds(strings[17], 3, 500L)) {
                        this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[16] });
                        return;
                    }
                } else if (user.onSlime) {
                    if (vecDistance > maxVecDistance * 3.0F && user.getBuffer().exceeds(strings[17], 3, 500L)) {
                        this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[9] });
                        return;
                    }
                } else if (vecDistance > maxVecDistance * 3.0F || user.getBuffer().exceeds(strings[17], 6, 200L)) {
                    this.cancelMove(event, user, strings[14], CancelAction.DRAG, new String[] { strings[13] });
                    return;
                }
            }
        }

        // Reached only when no branch cancelled.
        user.getBuffer().reset(strings[17]);
        dragBack(user);
    }

    public DragBackCheck(final CheckGroup group) {
        super(group, 0.9F);
    }

    private float angleDiff(final float direction1, final float direction2) {
        // Example: headings 170 and -170 give 340, folded to 20.
        float absDiff = Math.abs(direction2 - direction1) % 360.0F;
        if (absDiff > 180.0F) {
            return 360.0F - absDiff;
        }
        return absDiff;
    }

    static {
        // Pre-filled with empty strings so slots left unfilled are never null; more than 18 parts
        // would overflow it.
        final String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encrypted = StringDecoder.decryptString("", -1697815146);
        int length = encrypted.length();
        // First part is 5 characters long; each later length is read from the source.
        int partLength = 5;
        int pos = -1;
        boolean second = false;
        while (true) {
            pos++;
            // Math.min clamps both ends, so a length running past the end gives a short or empty
            // part instead of throwing.
            final char[] array = encrypted.substring(Math.min(pos, length), Math.min(pos + partLength, length)).toCharArray();
            for (int l = 0; l < array.length; l++) {
                // XOR key cycles every 7 characters
                int mask;
                switch (l % 7) {
                    case 0:
                        mask = 0x49;
                        break;
                    case 1:
                        mask = 0x60;
                        break;
                    case 2:
                        mask = 0x75;
                        break;
                    case 3:
                        mask = 0x58;
                        break;
                    case 4:
                        mask = 0x69;
                        break;
                    case 5:
                        mask = 0x12;
                        break;
                    default:
                        mask = 0x78;
                        break;
                }
                // The mask index l restarts at 0 for every part, not across the whole source.
                array[l] = (char) (array[l] ^ mask);
            }
            decoded[index++] = new String(array).intern();
            // pos now points at the length character; the pos++ at the loop head skips it on the
            // next pass.
            pos += partLength;
            if (pos < length) {
                // the next part's length is stored in the character after each part
                partLength = encrypted.charAt(pos);
                continue;
            }
            // The second flag allows exactly one switch, to the second source whose first part is
            // 3 characters long.
            if (second) {
                break;
            }
            second = true;
            encrypted = StringDecoder.decryptString("", -985392365);
            length = encrypted.length();
            partLength = 3;
            pos = -1;
        }
        // Published only after both sources are fully consumed.
        strings = decoded;
    }
}
