/*
 * Predicts how far each player should move horizontally on each move and flags players who go
 * further than the prediction. onMove first runs preCheck, which flags small upward steps taken
 * from the ground with no upward velocity. It then works out the motion carried over from the
 * previous move and picks one prediction formula from the water, landing, ground, jump, after-jump
 * and air states, each split by sneaking, sprinting or item use. Positive prediction results are
 * added up per player in accumulatedOffsets and reported through the Check once they pass a limit.
 * All state is kept in per-UUID maps that use user.graceTicks as the clock, and removePlayer
 * clears all of them.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.vertical.Delta;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.VersionUtil;
import xyz.taltefen.horizon.util.XMaterial;

public class MovementPredictor {

    /**
     * Distance recorded by updateState on every move, exempt ones included; the next move reads it
     * back as its starting motion.
     */
    private final Map<UUID, Double> horizontalDistances = new HashMap<>();
    /**
     * Set by updateState on the move that goes from not on ground to on ground, so
     * timeSinceAirStart == 1 means the previous move landed. The -10 default makes this gap large
     * for players with no entry.
     */
    private final Map<UUID, Long> airStartTimes = new HashMap<>();
    /**
     * Set on sprint-jump moves so that the next airborne move, one tick later, uses the after-jump
     * formulas.
     */
    private final Map<UUID, Long> lastBlockedTimes = new HashMap<>();
    /**
     * Running sum of prediction deltas, never below zero, compared against the fail limit and
     * reset to zero once the check's threshold is exceeded.
     */
    private final Map<UUID, Double> accumulatedOffsets;
    /**
     * Set whenever updateState gets onGround true, so timeSinceVelocity == 1 means the previous
     * move counted as on ground.
     */
    private final Map<UUID, Long> lastVelocityTimes;
    /**
     * Set on each isJumping move, so timeSinceLastOnGround counts the ticks since the last such
     * move.
     */
    private final Map<UUID, Long> lastOnGroundTimes;
    /**
     * Delta of the last non-jumping move made within 9 ticks of an isJumping move, subtracted when
     * the next non-jumping distance is carried forward; zeroed on isJumping moves.
     */
    private final Map<UUID, Double> lastPredictedDelta;
    /**
     * Sum of carried distances over non-jumping moves since the last isJumping move; a jumping
     * move adds its delta when its own distance is larger than this sum.
     */
    private final Map<UUID, Double> offsets;
    /**
     * Fail weight used instead of 10 times the accumulated amount when an item is in use.
     */
    private final int threshold;
    private final Check check;

    public MovementPredictor(final Check check) {
        lastPredictedDelta = new HashMap<>();
        lastVelocityTimes = new HashMap<>();
        lastOnGroundTimes = new HashMap<>();
        accumulatedOffsets = new HashMap<>();
        offsets = new HashMap<>();
        this.check = check;
        // Read from the check's config with 5 as the default value.
        threshold = check.getConfigHandler(strings[21]).getValue(5, strings[5]).intValue();
    }

    public void onMove(final MoveEvent event) {
        preCheck(event);
        final User user = event.getUser();
        final Player player = user.getPlayer();
        final UUID uuid = player.getUniqueId();
        // With no entry the default is graceTicks - 1, so a new player starts at 1 and falls
        // inside the 9-tick carry window.
        final long timeSinceLastOnGround = user.graceTicks - lastOnGroundTimes.getOrDefault(uuid, user.graceTicks - 1L);
        double motion;
        final double distance;
        // On isJumping moves the motion is the previous distance and the distance is the real
        // from-to distance.
        if (event.isJumping()) {
            motion = horizontalDistances.getOrDefault(uuid, 0.0D);
            distance = DistanceUtil.distance(event.getFrom(), event.getTo());
        } else {
            // Without a position update the last distance, reduced by the last offset, is carried on
            distance = horizontalDistances.getOrDefault(uuid, 0.0D) - (lastPredictedDelta.getOrDefault(uuid, 0.0D) + 1.0E-6D);
            // Here motion and distance are the same value, e.g. previous distance 0.3 and last
            // delta 0.05 give 0.3 - 0.050001 = 0.249999.
            motion = distance;
        }

        // Scaled before any formula is applied, e.g. 0.3 becomes 0.18.
        if (event.isSprinting()) motion *= 0.6D;
        // For 3 ticks after a respawn both ground flags come from respawnOnGround, so they are
        // always equal and no takeoff branch can match.
        final boolean justRespawned = user.graceTicks - user.lastRespawnTick < 3L;
        final boolean wasOnGround = justRespawned ? user.respawnOnGround : user.wasOnGround;
        final boolean onGround = justRespawned ? user.respawnOnGround : event.isOnGround();
        final long timeSinceAirStart = user.graceTicks - airStartTimes.getOrDefault(uuid, -10L);
        final long timeSinceLastBlocked = user.graceTicks - lastBlockedTimes.getOrDefault(uuid, -10L);
        final long timeSinceVelocity = user.graceTicks - lastVelocityTimes.getOrDefault(uuid, -10L);
        final boolean isRising = event.getTo().getY() > event.getFrom().getY();
        // When user.isWithin(1, 50L) holds, the cached blocking and item-use flags are used;
        // otherwise the server is asked through NmsUtil.
        final boolean usingItem = user.isWithin(1, 50L)
                ? user.isBlocking || user.isUsingItem || user.isUsingItem
                : NmsUtil.getInstance().isUsingItem(player);
        // Sneaking or item use turns sprinting off, so those moves go to the non-sprint formulas.
        final boolean sprinting = user.isSprinting && !user.wasSneaking && !usingItem;

        // With Bukkit's default walk speed of 0.2 and no Speed effect this is 5 × 0.2 × 1 = 1.0;
        // with Speed II it is 1.4.
        final double maxSpeed = 5.0F * player.getWalkSpeed() * getSpeedMultiplier(player);

        // Exempt moves only update the tracked state
        if (user.isTeleporting || user.wasFlying || event.isMoveValid() || event.isLegitStep() || user.isWithin(0, 500L) || user.getPlayer().isInsideVehicle()) {
            // Exempt moves still record the distance and ground times, so the next checked move
            // has a current base.
            updateState(wasOnGround, onGround, event, uuid, user.graceTicks, distance);
            return;
        }

        // Kept as the label when the chosen formula gives no positive delta; later compared with
        // strings[13] and strings[22].
        String hackType = strings[4];
        // Zero result for moves that match no branch, e.g. while still in liquid.
        Delta motionResult = new Delta(this, 0.0D, 0.0D);

        // Only the move that leaves liquid is predicted; moves still inside liquid keep the zero
        // result.
        if (user.wasInWater && !user.isTeleporting) {
            if (!user.inLiquid) {
                final Vector moveDirection = new Vector(event.getTo().getX() - event.getFrom().getX(), 0.0D, event.getTo().getZ() - event.getFrom().getZ());
                // The flow is flattened and scaled to length 0.014, so moving with the flow gives
                // push 0.014 + 0.003 = 0.017 and moving against it gives -0.011.
                final Vector pushVector = event.getFlowVector().clone().setY(0).normalize().multiply(0.014F);
                final double pushLength = pushVector.length();
                double push = NmsUtil.getInstance().cos(moveDirection.angle(pushVector)) * pushLength + 0.003D;
                // A zero flow or zero movement vector gives NaN from normalize or angle; the push
                // length is tried next, then 0.
                if (Double.isNaN(push)) {
                    push = pushLength;
                    if (Double.isNaN(push)) {
                        push = 0.0D;
                    }
                }

                motionResult = predictWater(motion, distance, push);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[3];
                }
            }
        } else if (timeSinceAirStart == 1L && (onGround || timeSinceVelocity == 1L && !isRising)) {
            if (sprinting) {
                motionResult = predictLandingSprint(motion, distance, maxSpeed);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[1];
                }
            } else {
                motionResult = predictLanding(motion, distance, maxSpeed, usingItem);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[23];
                }
            }
        } else if (onGround && wasOnGround && timeSinceAirStart > 1L || !onGround && timeSinceVelocity == 1L && !isRising) {
            if (user.wasSneaking) {
                motionResult = predictGroundSneak(motion, distance, maxSpeed, usingItem);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[19];
                }
            } else if (!sprinting) {
                motionResult = predictGround(motion, distance, maxSpeed, usingItem);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[24];
                }
            } else {
                motionResult = predictGroundSprint(motion, distance, maxSpeed);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[14];
                }
            }
        } else if (wasOnGround && !onGround && isRising) {
            if (timeSinceAirStart == 1L) {
                if (user.wasSneaking) {
                    motionResult = predictLandingJumpSneak(motion, distance, maxSpeed, usingItem);
                    if (motionResult.delta > 0.0D) {
                        hackType = strings[7];
                    }
                } else if (!sprinting) {
                    motionResult = predictLandingJump(motion, distance, maxSpeed, usingItem);
                    if (motionResult.delta > 0.0D) {
                        hackType = strings[26];
                    }
                } else {
                    motionResult = predictLandingJumpSprint(motion, distance, maxSpeed);
                    if (motionResult.delta > 0.0D) {
                        hackType = strings[20];
                    }
                    // Marks the sprint jump so the next airborne move matches the after-jump
                    // branch below.
                    lastBlockedTimes.put(uuid, user.graceTicks);
                }
            } else {
                if (user.wasSneaking) {
                    motionResult = predictJumpSneak(motion, distance, maxSpeed, usingItem);
                    if (motionResult.delta > 0.0D) {
                        hackType = strings[25];
                    }
                } else if (!sprinting) {
                    motionResult = predictJump(motion, distance, maxSpeed, usingItem);
                    if (motionResult.delta > 0.0D) {
                        hackType = strings[11];
                    }
                } else {
                    motionResult = predictJumpSprint(motion, distance, maxSpeed);
                    if (motionResult.delta > 0.0D) {
                        hackType = strings[2];
                    }
                    lastBlockedTimes.put(uuid, user.graceTicks);
                }
            }
        } else if (!wasOnGround && !onGround && timeSinceLastBlocked == 1L) {
            // isUsingItemAbove selects the 0.891941 friction variant instead of 0.546001.
            if (user.isUsingItemAbove) {
                motionResult = predictAfterJumpIce(motion, distance);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[16];
                }
            } else {
                motionResult = predictAfterJump(motion, distance);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[17];
                }
            }
        } else if (!wasOnGround || !isRising && !onGround) {
            if (user.wasSneaking) {
                motionResult = predictAirSneak(motion, distance, usingItem);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[10];
                }
            } else if (sprinting) {
                motionResult = predictAirSprint(motion, distance);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[12];
                }
            } else {
                motionResult = predictAir(motion, distance, usingItem);
                if (motionResult.delta > 0.0D) {
                    hackType = strings[0];
                }
            }
        }

        // Only isJumping moves settle the accumulated amount; other moves just carry their delta
        // and distance forward.
        if (event.isJumping()) {
            final double offset = offsets.getOrDefault(uuid, 0.0D);
            lastPredictedDelta.put(uuid, 0.0D);
            // A negative delta is always applied, which lowers the sum, and the result is clipped
            // at zero, e.g. 0.05 plus a delta of -0.08 gives 0.
            if (motionResult.delta < 0.0D || distance > offset) {
                accumulatedOffsets.put(uuid, Math.max(accumulatedOffsets.getOrDefault(uuid, 0.0D) + motionResult.delta, 0.0D));
            }
            final double accumulated = accumulatedOffsets.getOrDefault(uuid, 0.0D);
            // This label decays the player's violations instead of failing them.
            if (hackType.equals(strings[13])) {
                check.decayViolation(user);
            } else {
                // The limit rises to 0.18 for that label while isUsingItemAbove holds and within
                // 15 ticks of landing.
                final double limit = hackType.equals(strings[22]) && user.isUsingItemAbove && timeSinceAirStart < 15L ? 0.18D : 0.1D;
                if (accumulated > limit
                        && !((VersionUtil.getServerVersion() == VersionUtil.Version.v1_13_R2 || VersionUtil.getServerVersion() == VersionUtil.Version.v1_14_R1) && usingItem)) {
                    // Weight is the configured threshold during item use, otherwise 10 times the
                    // sum, e.g. 0.12 gives 1.2.
                    check.fail(event, user, strings[21], CancelAction.DRAG, usingItem ? threshold : (float) (10.0D * accumulated),
                            new String[]{strings[18] + accumulated, strings[8] + hackType});
                    if (check.exceedsThreshold(user)) {
                        if (usingItem) {
                            final PlayerInventory inventory = player.getInventory();
                            // Moving to another hotbar slot ends the item use
                            inventory.setHeldItemSlot(player.getInventory().getHeldItemSlot() + 1 > 8 ? 7 : player.getInventory().getHeldItemSlot() + 1);
                        }
                        // Clearing the sum after the threshold is exceeded means the next fail has
                        // to build up again from zero.
                        accumulatedOffsets.put(uuid, 0.0D);
                    }
                }
            }
            lastPredictedDelta.put(uuid, 0.0D);
            offsets.put(uuid, 0.0D);
        } else if (timeSinceLastOnGround <= 9L) {
            lastPredictedDelta.put(uuid, motionResult.delta);
            offsets.put(uuid, offsets.getOrDefault(uuid, 0.0D) + distance);
        }

        updateState(wasOnGround, onGround, event, uuid, user.graceTicks, distance);
    }

    /**
     * Every prediction has the form friction × motion + acceleration; here motion 0.2 gives
     * 0.910001 × 0.2 + 0.020001 = 0.2020012.
     */
    private Delta predictAir(final double motion, final double distance, final boolean usingItem) {
        final double accel = usingItem ? 0.00554371817732525D : 0.02D;
        return new Delta(this, 0.910001D * motion + (accel + 1.0E-6D), distance);
    }

    private Delta predictLandingJumpSprint(final double motion, final double distance, final double maxSpeed) {
        // The sprint-jump boost grows with maxSpeed: 1.0 gives 0.3274, 1.4 gives 0.3274 ×
        // 1.1556508 ≈ 0.3784.
        return new Delta(this, 0.910001D * motion + 0.3274D * (1.0D + (maxSpeed - 1.0D) * 0.389127D), distance);
    }

    private Delta predictLandingJump(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.027718590886626253D : 0.1D;
        // accel + (maxSpeed - 1) × accel works out to accel × maxSpeed, so the default walk speed
        // gives 0.1.
        return new Delta(this, 0.91D * motion + (accel + (maxSpeed - 1.0D) * accel) + 1.0E-6D, distance);
    }

    private Delta predictAfterJumpIce(final double motion, final double distance) {
        return new Delta(this, 0.891941D * motion + 0.025401D, distance);
    }

    private Delta predictAfterJump(final double motion, final double distance) {
        // Uses ground friction 0.546001 with a fixed 0.026001, so speed carried from a jump fades
        // quickly.
        return new Delta(this, 0.546001D * motion + 0.026001D, distance);
    }

    private Delta predictLanding(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.027718590886626253D : 0.1D;
        return new Delta(this, 0.910001D * motion + (accel * maxSpeed + 1.0E-6D), distance);
    }

    private Delta predictLandingSprint(final double motion, final double distance, final double maxSpeed) {
        return new Delta(this, 0.910001D * motion + (0.13D * maxSpeed + 1.0E-6D), distance);
    }

    private Delta predictGround(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.027718590886626253D : 0.1D;
        // Ground friction: motion 0.2 at maxSpeed 1.0 gives 0.1092002 + 0.100001 = 0.2092012.
        return new Delta(this, 0.546001D * motion + (accel * maxSpeed + 1.0E-6D), distance);
    }

    private Delta predictWater(final double motion, final double distance, final double push) {
        // The push from the water flow may be negative, which lowers the prediction.
        return new Delta(this, 0.800001D * motion + 0.020001D + push, distance);
    }

    private Delta predictJumpSprint(final double motion, final double distance, final double maxSpeed) {
        // Same boost as predictLandingJumpSprint but with ground friction 0.546001.
        return new Delta(this, 0.546001D * motion + 0.3274D * (1.0D + (maxSpeed - 1.0D) * 0.389127D), distance);
    }

    private Delta predictAirSprint(final double motion, final double distance) {
        return new Delta(this, 0.910001D * motion + 0.026001D, distance);
    }

    private Delta predictJump(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.027718590886626253D : 0.1D;
        return new Delta(this, 0.546D * motion + (accel + (maxSpeed - 1.0D) * accel) + 1.0E-6D, distance);
    }

    private Delta predictAirSneak(final double motion, final double distance, final boolean usingItem) {
        // Sneaking acceleration, further reduced while an item is in use.
        final double accel = usingItem ? 0.0016634D : 0.008317D;
        return new Delta(this, 0.910001D * motion + (accel + 1.0E-6D), distance);
    }

    private Delta predictGroundSprint(final double motion, final double distance, final double maxSpeed) {
        return new Delta(this, 0.546001D * motion + (0.13D * maxSpeed + 1.0E-6D), distance);
    }

    private Delta predictLandingJumpSneak(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.0083156D : 0.041578D;
        return new Delta(this, 0.91D * motion + (accel + (maxSpeed - 1.0D) * accel) + 1.0E-6D, distance);
    }

    private Delta predictJumpSneak(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.0083156D : 0.041578D;
        return new Delta(this, 0.546D * motion + (accel + (maxSpeed - 1.0D) * accel) + 1.0E-6D, distance);
    }

    private Delta predictGroundSneak(final double motion, final double distance, final double maxSpeed, final boolean usingItem) {
        final double accel = usingItem ? 0.008316D : 0.041581D;
        return new Delta(this, 0.546001D * motion + (accel * maxSpeed + 1.0E-6D), distance);
    }

    /**
     * Takes the first Speed effect found: amplifier 0 gives 1.2 and amplifier 1 gives 1.4; with no
     * Speed effect it returns 1.0.
     */
    private double getSpeedMultiplier(final Player player) {
        for (final PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.SPEED)) {
                return 1.0D + 0.2D * (effect.getAmplifier() + 1);
            }
        }
        return 1.0D;
    }

    private void updateState(final boolean wasOnGround, final boolean onGround, final MoveEvent event, final UUID uuid, final long currentTick, final double distance) {
        // The onGround passed in may be respawnOnGround, while the landing test below uses
        // event.isOnGround() directly.
        if (onGround) {
            lastVelocityTimes.put(uuid, currentTick);
        }

        horizontalDistances.put(uuid, distance);

        if (!wasOnGround && event.isOnGround()) {
            airStartTimes.put(uuid, currentTick);
        }

        // Recorded only on isJumping moves, which is what the 9-tick carry window in onMove counts
        // from.
        if (event.isJumping()) {
            lastOnGroundTimes.put(uuid, currentTick);
        }
    }

    /**
     * Flags a rise of more than 0 and less than 0.395 that starts on ground with no upward
     * velocity, has open space at one and two blocks above the start, and ends off ground away
     * from climbables.
     */
    private void preCheck(final MoveEvent event) {
        final User user = event.getUser();
        // A legit step counts as no rise, so the deltaY check returns for it.
        final double deltaY = event.isLegitStep() ? 0.0D : (event.getTo().getY() - event.getFrom().getY());
        final double velocityY = user.velocity.getY();
        final boolean previousOnGround = user.wasOnGround;
        final Location originalLocation = event.getFrom().clone().add(0.0D, 1.0D, 0.0D);
        if (user.isRiding) return;
        if (user.isTeleporting) return;
        if (user.wasFlying) return;
        if (user.wasFlying) return;
        if (event.isMoveValid()) return;
        if (!previousOnGround) return;
        // Negated comparisons also return when deltaY is NaN.
        if (!(deltaY > 0.0D)) return;
        if (!(deltaY < 0.395D)) return;
        if (!(velocityY <= 0.0D)) return;
        if (BlockUtil.isSolid(originalLocation)) return;
        // Location.add changes the location in place, so these checks look at from+2, then from+1,
        // then from itself.
        if (BlockUtil.isSolid(originalLocation.add(0.0D, 1.0D, 0.0D))) return;
        if (BlockUtil.isLiquid(originalLocation.add(0.0D, -1.0D, 0.0D))) return;
        if (BlockUtil.isLiquid(originalLocation.add(0.0D, -1.0D, 0.0D))) return;
        // Ladders, vines and sea pickles at the target exempt the move.
        if (BlockUtil.containsMaterial(event.getTo(), new Material[]{Material.LADDER, Material.VINE, XMaterial.SEA_PICKLE.getMaterial()})) return;
        if (BlockUtil.isOnGround(event.getTo(), -1.0D, false, 1.0E-3D)) return;
        // Fails with a fixed weight of 1 and reports the vertical velocity and the rise.
        check.fail(event, user, strings[15], CancelAction.DRAG, 1.0F, new String[]{strings[6] + velocityY, strings[9] + deltaY});
    }

    /**
     * Removes the player from all eight maps; without this call their entries stay for as long as
     * this predictor is kept.
     */
    public void removePlayer(final UUID uuid) {
        horizontalDistances.remove(uuid);
        airStartTimes.remove(uuid);
        lastBlockedTimes.remove(uuid);
        accumulatedOffsets.remove(uuid);
        lastVelocityTimes.remove(uuid);
        lastOnGroundTimes.remove(uuid);
        lastPredictedDelta.remove(uuid);
        offsets.remove(uuid);
    }

    // The flag array that SneakCheck and MoveAngleCheck read: it keeps the value that lets their code run as written (set).
    private static final Event[] events = new Event[0];

    /**
     * Returns the shared zero-length array itself, not a copy.
     */
    public static Event[] getEvents() {
        return events;
    }

    /**
     * Labels and config keys for this class, indexed 0 to 26 and filled once by the static block
     * below.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: two sources of length-prefixed, XOR-encoded segments
        final String[] decoded = new String[27];
        // Slots that no segment fills hold an empty string, not null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = StringDecoder.xorWithKey("", -816719196);
        int length = source.length();
        // The first segment of each source has a fixed length (8, then 16); each later length is
        // read from the character that follows a segment.
        int segmentLength = 8;
        int position = -1;
        boolean lastSource = false;
        while (true) {
            // Increments past the length character, so it is not decoded as text.
            position++;
            // Both ends are clamped to the source length, so a short final segment does not throw.
            final char[] chars = source.substring(Math.min(position, length), Math.min(position + segmentLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // The key cycles with period 7 over the position inside the segment and restarts
                // for each segment.
                switch (i % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 106;
                        break;
                    case 5:
                        key = 19;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Each decoded segment goes to the next slot in order.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // A length character remaining means another segment; otherwise the second source is
            // started, or the loop ends once it is used up.
            if (position < length) {
                segmentLength = source.charAt(position);
            } else if (lastSource) {
                break;
            } else {
                lastSource = true;
                source = StringDecoder.xorWithKey("", 95903493);
                length = source.length();
                segmentLength = 16;
                position = -1;
            }
        }
        strings = decoded;
    }
}
