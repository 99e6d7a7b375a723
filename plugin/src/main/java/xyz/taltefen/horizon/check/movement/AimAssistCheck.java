/*
 * Checks each movement event for horizontal motion that strays from the player's server-side
 * velocity by more than an allowed walking speed, and reports it through punish. checkAim first
 * returns early for exempt states, then derives accelXZ, motionXZ, the angle between movement and
 * look direction, and a walk-speed baseline adjusted for state and potions. A chain of branches
 * compares accelXZ with multiples of that baseline, and most of them punish only once a
 * teleport-tracker counter passes a limit within a time window. Reason and key strings come from
 * the STRINGS table, which the static initializer fills once.
 */
package xyz.taltefen.horizon.check.movement;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class AimAssistCheck extends Check {
    /**
     * Table of 18 labels indexed directly in checkAim; the static block fills it in order, so an
     * index refers to the n-th decoded chunk.
     */
    private static final String[] STRINGS;

    static {
        // Two encoded sources, each holding length-prefixed chunks that are XORed with a 7-byte key
        final String[] strings = new String[18];
        // Pre-filled so that no slot stays null if the decoder yields fewer than 18 chunks.
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String source = StringDecoder.decryptString("", -1005009943);
        int length = source.length();
        int chunkLength = 3;
        // Starts at -1 because the loop increments before reading; later that increment skips the
        // length character that precedes each chunk.
        int index = -1;
        boolean secondSource = false;
        while (true) {
            index++;
            final char[] chars = source.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // The key cycles every 7 characters by position within the current chunk, and that
                // position restarts at 0 for each chunk.
                switch (i % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // More than 18 chunks across both sources would overflow the array here.
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            // While characters remain, the one at index gives the length of the next chunk.
            if (index < length) {
                chunkLength = source.charAt(index);
                continue;
            }
            // The flag allows exactly one switch to the second source, so the loop ends when that
            // source runs out.
            if (secondSource) {
                break;
            }
            source = StringDecoder.decryptString("", 1301394279);
            length = source.length();
            chunkLength = 5;
            index = -1;
            secondSource = true;
        }
        STRINGS = strings;
    }

    public AimAssistCheck(final SpeedCheck groundSpeed) {
        super(groundSpeed, 0.9F);
    }

    /**
     * Returns the smallest angle between two headings, from 0 to 180; for 350 and 10, abs gives
     * 340, which is over 180, so the result is 20.
     */
    private float angleDifference(final float yaw1, final float yaw2) {
        final float phi = Math.abs(yaw2 - yaw1) % 360.0F;
        return phi > 180.0F ? 360.0F - phi : phi;
    }

    public void checkAim(final MovementEvent event) {
        final PlayerData data = event.getData();
        // Exempt flight movements & collisions (Ice)
        if (data.onIce) return;
        if (data.isFlyingAllowed()) return;

        // Adjust for ping
        if (data.getPingTracker().hasElapsedWithin(0, 1000L)) return;
        if (data.getPingTracker().hasElapsedWithin(2, 500L)) return;

        // Only events reporting sneaking go on; all others return before any measurement.
        if (!event.isSneaking()) return;
        if (ImplFactory.getProvider().isExempt(data.getPlayer())) return;

        // Get motion for measurements
        final Vector motion = new Vector(event.getLocation2().getX() - event.getPreviousLocation().getX(),
                event.getLocation2().getY() - event.getPreviousLocation().getY(),
                event.getLocation2().getZ() - event.getPreviousLocation().getZ());
        // Horizontal distance between this event's actual displacement and the server velocity;
        // for a displacement of (0.3, _, 0.4) and zero velocity, it is 0.5.
        final float accelXZ = (float) Math.sqrt(Math.pow(motion.getX() - data.getPlayer().getVelocity().getX(), 2.0) + Math.pow(motion.getZ() - data.getPlayer().getVelocity().getZ(), 2.0));
        // Despite its name, this is the magnitude of the server velocity, not of the displacement.
        final float motionXZ = (float) Math.sqrt(Math.pow(data.getPlayer().getVelocity().getX(), 2.0) + Math.pow(data.getPlayer().getVelocity().getZ(), 2.0));

        // Angle between the movement direction and the look direction
        final float direction = (float) (Math.atan2(motion.getX(), motion.getZ()) * 57.29577951308232);
        final float cursor = (float) (Math.atan2(data.getPlayer().getEyeLocation().getDirection().getX(), data.getPlayer().getEyeLocation().getDirection().getZ()) * 57.29577951308232);
        final float directionDiff = angleDifference(direction, cursor);

        // Extra tolerance depending on the angle
        float maxAccel = 0F;
        // Between 0 and 46 maxAccel equals the angle, while between 90 and 170 the formula reduces
        // to 45 (120 / (120/45) = 45); everywhere else it stays 0.
        if (directionDiff > 0F && directionDiff < 46F || directionDiff > 90F && directionDiff < 170F) {
            if (directionDiff > 46F) maxAccel = directionDiff / (directionDiff / 45.0F);
            else maxAccel = directionDiff;
        }
        float ourWalkSpeed;
        // Off the ground with chunkLoaded, a default walk speed of 0.2 and enchant level 2 give
        // 0.2*0.8 + 0.2 = 0.36.
        if (!event.isLanded() && data.chunkLoaded)
            ourWalkSpeed = (float) (data.getPlayer().getWalkSpeed() * 0.8F + 0.1 * data.getArmorEnchantmentLevel(STRINGS[14]));
        else if (data.swimming)
            ourWalkSpeed = data.getPlayer().getWalkSpeed() * 0.5F;
        else ourWalkSpeed = data.getPlayer().getWalkSpeed();
        final float potionBoost = 0.1F * data.getPotionAmplifier(STRINGS[6]);
        ourWalkSpeed = ourWalkSpeed + potionBoost;

        final float ourWalkSpeedInPotion = data.getPlayer().getWalkSpeed() + potionBoost;

        // Punishes at once, with no tracker limit, when velocity is below 2x the baseline but
        // displacement differs by more than 3.08x.
        if (!data.onLadder && !data.chunkLoaded && motionXZ < ourWalkSpeed * 2.0F && accelXZ > ourWalkSpeed * 3.08D && !data.sneaking) {
            punish(event, data, STRINGS[2], MotionType.DRAG, STRINGS[0]);
            return;
        }
        // Fires only when sprinting more than 80 degrees off the look direction; if the limit is
        // not reached, the else-if chain is skipped and the counter reset below still runs.
        if (directionDiff > 80F && data.getPlayer().isSprinting() && accelXZ > 0.27D) {
            if (data.getTeleportTracker().isOverLimitWithin(STRINGS[10], 3, 100L)) {
                punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[4]);
                return;
            }
        } else if (!data.onLadder && motionXZ > ourWalkSpeed * 0.58D && motionXZ < ourWalkSpeed && !event.landed && !data.chunkLoaded) {
            if (data.hasBlockAbove) {
                if (accelXZ > ourWalkSpeed * 2.2D) {
                    if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 3, 500L)) {
                        punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[13]);
                        return;
                    }
                }
            } else if (data.sneaking) {
                if (accelXZ > ourWalkSpeed * 2.9D) {
                    if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 3, 500L)) {
                        punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[12]);
                        return;
                    }
                }
            } else if (data.hasFallDamage) {
                if (accelXZ > ourWalkSpeed * 2.1D) {
                    if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 3, 500L)) {
                        punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[8]);
                        return;
                    }
                }
            } else if (accelXZ > ourWalkSpeed + maxAccel * 0.01F) {
                // Needs 4 hits within 250 ms, tighter than the 3-in-500 ms used by its sibling
                // branches.
                if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 4, 250L)) {
                    punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[1]);
                    return;
                }
            }
        } else if (data.chunkLoaded || event.landed && event.getLocation2().getY() - event.getPreviousLocation().getY() <= 0.0 && motionXZ == 0.0F) {
            if (data.chunkLoaded) {
                // Above 3x the baseline it punishes immediately; between 1x and 3x it needs 10
                // hits within 500 ms.
                if (accelXZ > ourWalkSpeed * 3.0F) {
                    punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[5]);
                    return;
                }
                if (accelXZ > ourWalkSpeed) {
                    if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 10, 500L)) {
                        punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[3]);
                        return;
                    }
                }
            } else if ((ourWalkSpeed == ourWalkSpeedInPotion ? accelXZ > ourWalkSpeed * 1.46D : accelXZ > ourWalkSpeed) || data.sneaking) {
                if (data.hasBlockAbove) {
                    if (accelXZ > ourWalkSpeed * 2.2D) {
                        if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 3, 500L)) {
                            punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[11]);
                            return;
                        }
                    }
                } else if (data.sneaking) {
                    if (accelXZ > ourWalkSpeed * 2.9D) {
                        if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 3, 500L)) {
                            punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[17]);
                            return;
                        }
                    }
                } else if (data.hasFallDamage) {
                    if (accelXZ > ourWalkSpeed * 3.0F) {
                        if (data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 3, 500L)) {
                            punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[7]);
                            return;
                        }
                    }
                } else if (accelXZ > ourWalkSpeed * 3.0F || data.getTeleportTracker().isOverLimitWithin(STRINGS[15], 6, 200L)) {
                    punish(event, data, STRINGS[16], MotionType.DRAG, STRINGS[9]);
                    return;
                }
            }
        }

        // Reached on every path that did not punish, including branches whose threshold passed
        // without reaching the limit; only the counter keyed STRINGS[15] is cleared, not
        // STRINGS[10].
        data.getTeleportTracker().reset(STRINGS[15]);
        updateState(data);
    }
}
