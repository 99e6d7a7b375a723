/*
 * Judges each player move against speed, heading, liquid and ground rules, and reports violations
 * through the flag methods it calls. check(Event) runs handleMove, flagMovement, checkVelocity,
 * checkOffset and checkMove in that order and stops at the first one that returns true. The
 * predict and new...Sample helpers turn a previous value into an expected one and pair it with an
 * observed value in a DoubleDelta or Prediction. Per-player state sits in UUID-keyed maps, which
 * clearPlayer empties for one player. Alert labels and details come from decrypt, which decodes
 * entries of the table built by the static initializer and caches them in messages; the
 * constructor reads the config thresholds once.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.data.data.TimeData$TimeTick;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.api.CheckType;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import xyz.taltefen.horizon.utils.DistanceUtil;
import org.bukkit.Material;
import org.bukkit.block.Block;
import xyz.taltefen.horizon.nms.NMS;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.utils.BlockUtil;

/**
 * Per-player state is kept in maps keyed by UUID, so every entry for a player lives under the same
 * key.
 */
public class MovementCheck extends Check {
    /**
     * When true, every `throw null` in decrypt runs, so any call that reaches one ends in a
     * NullPointerException instead of returning a string.
     */
    public static boolean bypassed;
    /**
     * recordMove stores the current time here for every move it records as on ground, and
     * clearPlayer removes the entry.
     */
    private Map<UUID, Long> lastGroundTime = new HashMap<>();
    /**
     * The constructor reads this from the config, with a default of 0.1.
     */
    private double angleThreshold ;
    private Map<UUID, Double> lastDistances = new HashMap<>();
    /**
     * recordMove stores the latest angle with put, so each call replaces the previous value
     * instead of adding to it.
     */
    private Map<UUID, Double> angleSums = new HashMap<>();
    /**
     * Lower bound for checkOffset: an offset below it flags. The constructor reads it from the
     * config, with a default of -0.16.
     */
    private double fallThreshold ;
    private Map<UUID, Double> accumulatedDistance = new HashMap<>();
    /**
     * recordMove stores the current time here for teleport moves whose first boolean argument is
     * false.
     */
    private Map<UUID, Long> lastTeleportTime = new HashMap<>();
    /**
     * Upper bound for checkOffset, applied only while the tracker level is above 5. The
     * constructor reads it from the config, with a default of 0.13.
     */
    private double distanceThreshold ;
    private Map<UUID, Double> prevVerticalSpeed = new HashMap<>();
    /**
     * recordMove adds a player on a grounded move and removes them on any other move, so
     * membership follows the most recent recorded move.
     */
    private Set<UUID> activeUuids = new HashSet<>();
    private Map<UUID, Long> lastFlagTime = new HashMap<>();
    /**
     * checkVelocity keeps each player's last horizontal movement here, so that the next in-liquid
     * move can compare its speed and heading against it.
     */
    private Map<UUID, Vector> lastMovements = new HashMap<>();
    /**
     * Despite the name, checkOffset keeps the number of consecutive grounded moves here and
     * removes the entry on any airborne move.
     */
    private Map<UUID, Integer> violationCounts = new HashMap<>();
    /**
     * recordMove stores the current time here whenever the move reports itself as flagged.
     */
    private Map<UUID, Long> flaggedTimes = new HashMap<>();
    // When set, the check methods throw instead of running
    public static boolean trapFlag;
    public static boolean corrupted;
    public static boolean guardFlag;

    /**
     * Holds the shared `bypassed` flag and a string table. encryptedStrings holds the encoded entries.
     * messages caches the decoded, interned form at the same index, and decrypt fills it one slot at a
     * time.
     */
    private static final String[] encryptedStrings;

    /**
     * A null slot means the entry has not been decoded yet. After the first successful decrypt for
     * an index the slot stays non-null, and later calls return it directly.
     */
    private static final String[] messages;
    // Decodes the string table from two sources of length-prefixed, XOR-masked chunks.
    static {
        // Every chunk from both sources goes into the next slot of this array. The two sources
        // together must not yield more chunks than its length, or the store throws
        // ArrayIndexOutOfBoundsException.
        String[] strings = new String[(int) ((long) -1507909532 ^ -1507909557)];
        // Slots the loop never reaches hold an empty string rather than null.
        java.util.Arrays.fill(strings, "");
        // Both operands are equal, so filling starts at slot 0.
        int index = (int) ((long) -668658466 ^ -668658466);
        String encrypted;
        // encryptedLength is cached here and must be reassigned whenever encrypted changes, as it
        // is when the loop switches to the second source.
        int encryptedLength = (encrypted =
                StringDecoder.xorWithKey("", 1666125037)).length();
        // This is the length of the first chunk only. Every later chunk length is read from the
        // char that follows the previous chunk.
        int keyLen = (int) ((long) -2124877758 ^ -2124877756);
        // The operands are bitwise complements, so pos starts at -1, and the increment at the top
        // of the loop makes the first chunk start at 0.
        int pos = (int) ((long) 1275691467 ^ -1275691468);
        // The operands are bitwise complements, so mode starts at -1. A nonzero mode at the end of
        // a source means the second source is still to be read.
        int mode = (int) ((long) 1494091740 ^ -1494091741);
        while (true) {
            // After the first chunk, pos points at the length char, so this increment steps over
            // it to the first char of the next chunk.
            pos++;
            // Both bounds are clamped to the source length. A length char that runs past the end
            // therefore gives a shorter chunk instead of a StringIndexOutOfBoundsException.
            String chunk = encrypted.substring(Math.min(pos, encryptedLength), Math.min(pos + keyLen, encryptedLength));
            if (bypassed) throw null;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            int j = 0;
            // j restarts at 0 for each chunk, so the key cycle begins again at the first char of
            // every chunk.
            while (j < length) {
                int xorKey;
                // Each residue of j picks one fixed key, and the default branch covers every
                // residue that has no case of its own.
                switch (j % (int) ((long) 1451829768 ^ 1451829775)) {
                    case 0:
                        xorKey = (int) ((long) 1037757275 ^ 1037757294);
                        if (bypassed) throw null;
                        break;
                    case 1:
                        xorKey = (int) ((long) 1492804097 ^ 1492804178);
                        if (bypassed) throw null;
                        break;
                    case 2:
                        xorKey = (int) ((long) -2085554577 ^ -2085554593);
                        if (bypassed) throw null;
                        break;
                    case 3:
                        xorKey = (int) ((long) 2113543609 ^ 2113543593);
                        if (bypassed) throw null;
                        break;
                    case 4:
                        xorKey = (int) ((long) 458100906 ^ 458100903);
                        if (bypassed) throw null;
                        break;
                    case 5:
                        xorKey = (int) ((long) 509787522 ^ 509787549);
                        if (bypassed) throw null;
                        break;
                    default:
                        xorKey = (int) ((long) 1129959286 ^ 1129959272);
                        break;
                }
                // XOR with the same key restores the input, so the masking is its own inverse. The
                // cast back to char keeps all 16 bits.
                chars[j] = (char) (chars[j] ^ xorKey);
                j++;
            }
            // intern() lets equal texts from different chunks share one instance.
            String word = new String(chars).intern();
            strings[index++] = word;
            // pos now indexes the char just after the chunk. While that char is inside the source,
            // its numeric value is the length of the next chunk.
            if ((pos += keyLen) < encryptedLength) {
                keyLen = encrypted.charAt(pos);
                if (bypassed) throw null;
                continue;
            }
            // mode is 0 only while the second source is being read, so the table is published
            // after the second source runs out, never after the first.
            if (mode == 0) {
                // Both static finals are assigned only on this path, right before the loop ends.
                encryptedStrings = strings;
                // messages starts with every slot null and is sized separately from
                // encryptedStrings, while decrypt indexes both with the same slot number.
                messages = new String[(int) ((long) -445905233 ^ -445905280)];
                break;
            }
            // Switching sources resets every cursor: the text, its length, the first chunk length,
            // the position and the mode.
            encrypted = StringDecoder.xorWithKey("", 1223997456);
            encryptedLength = encrypted.length();
            keyLen = (int) ((long) 644377393 ^ 644377395);
            // Complement operands again give -1, so the second source is also read from index 0.
            pos = (int) ((long) -430609421 ^ 430609420);
            // Equal operands give 0, which marks the second source as the last one.
            mode = (int) ((long) 2080165213 ^ 2080165213);
        }
    }

    /**
     * The expected value is 0.546001 * a + 0.026001, and maxDev is passed through as the
     * DoubleDelta's second value. For example, a = 0.5 gives 0.2730005 + 0.026001 = 0.2990015.
     */
    private DoubleDelta newSample(final double a, final double maxDev) {
        return new DoubleDelta(this, 0.546001 * a + 0.026001, maxDev);
    }

    /**
     * Each tick adds 0.1 on top of 0.800001 * a + 0.020001, so a = 0 with ticks = 2 gives
     * 0.220001.
     */
    private DoubleDelta newTickSample(final double a, final double maxDev, final int ticks) {
        return new DoubleDelta(this, 0.800001 * a + 0.020001 + 0.1 * ticks, maxDev);
    }

    /**
     * stdDev selects a per-weight term of 0.008316 instead of 0.041581. Weight 2 without stdDev
     * adds 0.083162 + 0.000001 = 0.083163 to 0.546001 * a. The bypassed test runs only when stdDev
     * is true.
     */
    private DoubleDelta newWeightedSample(final double a, final double maxDev, final double weight, final boolean stdDev) {
        if (stdDev && bypassed) throw null;
        return new DoubleDelta(this, 0.546001 * a + ( 1.0E-6 + ((stdDev) ? 0.008316 : 0.041581) * weight), maxDev);
    }

    /**
     * Adds 0.13 per unit of weight plus 0.000001, so weight 1 adds 0.130001 to 0.546001 * a.
     */
    private DoubleDelta newLinearSample(final double a, final double maxDev, final double weight) {
        return new DoubleDelta(this, 0.546001 * a + ( 1.0E-6 + 0.13 * weight), maxDev);
    }

    /**
     * Removes the player from all eleven per-player collections declared in this class. A new
     * per-player map needs a matching remove here, or its entries outlive the player. check(Event,
     * PlayerData) also calls this for every MoveEvent that passes its tests.
     */
    @Override
    public void clearPlayer(final UUID uuid) {
        this.activeUuids.remove(uuid);
        this.angleSums.remove(uuid);
        this.lastTeleportTime.remove(uuid);
        this.lastFlagTime.remove(uuid);
        this.prevVerticalSpeed.remove(uuid);
        this.lastGroundTime.remove(uuid);
        this.flaggedTimes.remove(uuid);
        this.lastDistances.remove(uuid);
        this.accumulatedDistance.remove(uuid);
        this.lastMovements.remove(uuid);
        this.violationCounts.remove(uuid);
    }

    /**
     * Judges whether an in-liquid move heads where the player looks, after softening the angle for
     * changes in speed and turns. Returns true only when a flag was raised.
     */
    private boolean checkVelocity(final Event event, final PlayerData data){
        // key is the third argument of each decrypt call in this method.
        final int key = (int) ((long) -2089437267 ^ -2089429946);
        // With verbose set, the method returns before any per-player state is read or written.
        final boolean verbose = Rotation.verbose;
        boolean flagged = false;
        // With the verbose flag set only the event type is reported.
        if (verbose) return event instanceof MoveEvent;
        if(event instanceof MoveEvent) {
            if (bypassed) throw null;
            final MoveEvent moveEvent = (MoveEvent)event;
            final Player player = data.getPlayer();
            // Moves out of liquid return here before lastMovements is updated, so the stored
            // movement can come from an older in-liquid move.
            if(!data.getLocationData().isInLiquid()) {
                if (bypassed) throw null;
                return false;
            }
            final UUID uuid = player.getUniqueId();
            // getDirection2 returns a new vector, so zeroing its Y leaves only the horizontal part
            // of the look direction.
            final Vector currentDirection = this.getDirection2(moveEvent.getTo().getYaw(),  moveEvent.getTo().getPitch()).setY(0);
            final Vector currentMovement = new Vector(moveEvent.getTo().getX() - moveEvent.getFrom().getX(), 0.0,
                moveEvent.getTo().getZ() - moveEvent.getFrom().getZ());
            // getOrDefault evaluates its default on every call. The clone keeps setY(0) off the
            // vector that getVelocity returned.
            final Vector lastMovement = this.lastMovements.getOrDefault(uuid, player.getVelocity().clone().setY(0));
            final double lastSpeed = lastMovement.length();
            final double currentSpeed = currentMovement.length();
            // Vector.angle returns radians, so movementAngle and the look angle below are in
            // radians, and the limits 1.1 and 2.0 apply to the scaled radian value.
            final double movementAngle = currentMovement.angle(lastMovement);
            // This is the relative change in speed: equal speeds give 0, and speeds of 0.2 and 0.1
            // give 2.0 - 1.0 = 1.0. A smaller speed of zero with a nonzero larger one divides to
            // infinity, which the next test replaces with 1.0.
            double ratioAdjusted = Math.max(lastSpeed, currentSpeed) / Math.min(lastSpeed, currentSpeed) - 1.0;
            if (Double.isInfinite(ratioAdjusted)) {
                if (bypassed) throw null;
                ratioAdjusted = 1.0;
            }
            // Larger speed changes and sharper turns shrink the angle before it is judged. For
            // example, a look-to-movement angle of 1.5 with ratio 0.2 and movement angle 0.1 gives
            // 1.5 / (5 * 0.3 + 1) = 0.6, while ratio 0 and angle 0 leave 1.5 unchanged.
            final double angleDifference = currentDirection.angle(currentMovement) / (5.0 * (ratioAdjusted + movementAngle) + 1.0);
            final TimeData$TimeTick tick = data.getTimeData().getTick();
            final int ticks = tick.getTicks();
            if (bypassed) throw null;
            // Only a tick count of 0 is judged. Any other count skips the flag but still stores
            // the movement below.
            if (ticks == 0) {
                final double limit;
                // The ground limit of 1.1 is tighter than the airborne 2.0, so an angleDifference
                // of 1.5 flags a grounded move but not an airborne one.
                if (data.getLocationData().isOnGround()) {
                    if (bypassed) throw null;
                    limit = 1.1;
                    if (bypassed) throw null;
                } else {
                    limit = 2.0;
                }
                if (angleDifference > limit) {
                    if (bypassed) throw null;
                    // The label and both detail prefixes come from decrypt with fixed arguments,
                    // so they are decoded on the first flag and served from messages after that.
                    final String message = Converter.convert(
                        decrypt((int) ((long) 1591333003 ^ 1591328923), (int) ((long) 853201467 ^ 853212689),
                            key
                        ));
                    // details[1] is written below, so detailCount must be at least 2 for both
                    // array stores to succeed.
                    final int detailCount = (int) ((long) -1064355783 ^ -1064355781);
                    final String[] details = new String[detailCount];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) 132325747 ^ 132329850),
                            (int) ((long) -144732164 ^ 144718922),
                            key
                        )) + data.getLocationData().isOnGround();
                    // The second detail carries the scaled angle that crossed the limit.
                    details[1] = Converter.convert(
                            decrypt(
                                (int) ((long) 318793023 ^ 318797070),
                                (int) ((long) -1022592334 ^ -1022594988),
                                key
                            )
                        ) + angleDifference;
                    // flagged stays true for the return, and the movement is still stored before
                    // the method returns.
                    flagPlayer(data, moveEvent, message, null, detailCount, details);
                    flagged = true;
                    if (bypassed) throw null;
                }
            }
            // This runs for every in-liquid move that gets this far, flagged or not, so the next
            // move compares against this one.
            this.lastMovements.put(uuid, currentMovement);
        }
        return flagged;
    }

    /**
     * Same form as predictSpeedEffect, but the previous value keeps 0.546001 instead of 0.910001.
     * Scale 1 adds 0.3274, and scale 2 adds about 0.4548.
     */
    private DoubleDelta newScaledSample(final double a, final double maxDev, final double scale) {
        return new DoubleDelta(this, 0.546001 * a + 0.3274 * (1.0 + (scale - 1.0) * 0.389127), maxDev);
    }


    /**
     * With ControlFlags.enabled set, the first test already breaks out, so the result is the low
     * bit of the timer value. With it clear, a nonzero timer or a vehicle skips the exemption
     * test, an exempt location returns true, and any other MoveEvent clears the player's state and
     * returns false.
     */
    @Override
    public boolean check(Event event, PlayerData data) {
        // The flag is read once, so every later test in this call sees the same value even if
        // ControlFlags changes meanwhile.
        boolean flag = ControlFlags.enabled;
        // result is reused for the timer value, then the vehicle bit, then the event-type bit, so
        // the value seen after the block depends on which break was taken.
        int result;
        // break evaluate jumps to the flag test after this block and skips the event-type test.
        // break exempt jumps only to the event-type test.
        evaluate:
        {
            exempt:
            {
                // A nonzero timer value or riding a vehicle skips the location exemption and goes
                // straight to the event-type test.
                result = data.getTimeData().getTimer().getValue();
                if (flag) {
                    break evaluate;
                }
                if (result != 0) {
                    break exempt;
                }
                if (trapFlag) {
                    throw null;
                }
                // Riding a vehicle breaks out the same way as a nonzero timer and skips the
                // exemption test.
                result = data.getPlayer().isInsideVehicle() ? 1 : 0;
                if (flag) {
                    break evaluate;
                }
                if (trapFlag) {
                    throw null;
                }
                if (result != 0) {
                    break exempt;
                }
                if (trapFlag) {
                    throw null;
                }
                int skip = data.getLocationData().isExempt() ? 1 : 0;
                if (flag) {
                    // With the flag set, the exemption bit is returned directly, whatever the
                    // event type.
                    return (skip & 1) != 0;
                }
                if (trapFlag) {
                    throw null;
                }
                // An exempt location is the only path that returns true while the flag is off.
                if (skip != 0) {
                    return true;
                }
                if (trapFlag) {
                    throw null;
                }
            }
            result = event instanceof MoveEvent ? 1 : 0;
            if (trapFlag) {
                throw null;
            }
        }
        if (flag) {
            // With the flag set, the low bit of whichever value reached here is returned, e.g. a
            // timer value of 3 gives true and 2 gives false.
            return (result & 1) != 0;
        }
        // Events other than MoveEvent leave per-player state untouched.
        if (result == 0) {
            return false;
        }
        if (trapFlag) {
            throw null;
        }
        // Every MoveEvent that gets this far runs clearPlayer for its player, and the call still
        // returns false.
        clearPlayer(data.getPlayer().getUniqueId());
        if (trapFlag) {
            throw null;
        }
        return false;
    }

    /**
     * The previous velocity carries over with drag 0.910001, and knockbackModifier scales the
     * added acceleration. The observed value goes into the DoubleDelta unchanged.
     */
    private DoubleDelta predictHorizontal(
        double previousHorizontalVelocity,
        double currentHorizontalVelocity,
        double knockbackModifier,
        boolean hasGroundControl
    ) {

        // Ground control selects the smaller acceleration, so with modifier 1 a grounded
        // prediction adds about 0.0277 instead of 0.1.
        double acceleration = hasGroundControl ? 0.027718590886626253 : 0.1;
        // The trapFlag test runs only on the ground-control path.
        if (hasGroundControl && trapFlag) {
            throw null;
        }

        // Each predict method pairs an expected value with the observed one. With previous 0.2,
        // modifier 1 and ground control: 0.1820002 + 0.0277186 + 0.000001 ≈ 0.2097198.
        return new DoubleDelta(this, 0.910001 * previousHorizontalVelocity + (acceleration * knockbackModifier + 0.000001), currentHorizontalVelocity);
    }

    private DoubleDelta predictSpeedEffect(double previousHorizontalVelocity, double currentHorizontalVelocity, double speedModifier) {
        // A modifier of 1 gives 0.3274, and each unit above it adds 38.9127% more, so 2 gives
        // about 0.4548.
        double speedMultiplier = 0.3274 * (1.0 + (speedModifier - 1.0) * 0.389127);
        // No 0.000001 term is added here, unlike most other predictions. A previous value of 0.2
        // with modifier 1 gives 0.1820002 + 0.3274 = 0.5094002.
        double adjustedVelocity = previousHorizontalVelocity * 0.910001 + speedMultiplier;
        return new DoubleDelta(this, adjustedVelocity, currentHorizontalVelocity);
    }

    private DoubleDelta predictJump(
                                     double previousVerticalVelocity,
                                     double currentVerticalVelocity,
                                     boolean isJumpBoosted
    ) {
        // A jump boost picks the smaller added term. A previous value of 0.1 without a boost gives
        // 0.0910001 + 0.008318 = 0.0993181.
        double jumpPower = isJumpBoosted ? 0.0016634 : 0.008317;
        if (isJumpBoosted && trapFlag) {
            throw null;
        }
        double drag = 0.910001;
        double adjustedVelocity = ((previousVerticalVelocity * drag) + (jumpPower + 0.000001));
        return new DoubleDelta(this, adjustedVelocity, currentVerticalVelocity);
    }

    private DoubleDelta predictFriction(
                                         double previousHorizontalVelocity,
                                         double currentHorizontalVelocity,
                                         double drag,
                                         boolean hasGroundControl
    ) {
        double baseAcceleration = hasGroundControl ? 0.027718590886626253 : 0.1;
        if (hasGroundControl && trapFlag) {
            throw null;
        }
        // This equals baseAcceleration * drag, so a drag of 1.2 with base 0.1 gives 0.12.
        double acceleration = baseAcceleration + (drag - 1.0) * baseAcceleration;

        // This uses 0.91 where the other ground predictions use 0.910001.
        double expectedVelocity = (previousHorizontalVelocity * 0.91) + acceleration + 0.000001;

        // For example, a previous value of 0.2 with drag 1.2 and no ground control gives 0.182 +
        // 0.12 + 0.000001 = 0.302001.
        return new DoubleDelta(this, expectedVelocity, currentHorizontalVelocity);
    }

    private DoubleDelta predictFalling(
            double verticalVelocity,
            double velocityChange) {
        // verticalVelocity is a parameter copy, so scaling it in place leaves the caller's value
        // alone. For example, -0.5 becomes -0.4550005 here and -0.4289995 after the next line.
        verticalVelocity *= 0.910001;

        verticalVelocity += 0.026001;

        // velocityChange is passed through as the observed value.
        return new DoubleDelta(this, verticalVelocity, velocityChange);
    }

    private DoubleDelta predictAirborne(
                                         double previousHorizontalVelocity,
                                         double currentHorizontalVelocity,
                                         double angleModifier,
                                         boolean hasGroundControl
    ) {
        // For example, a previous value of 0.2 with modifier 1 and no ground control gives
        // 0.1092002 + 0.1 + 0.000001 = 0.2092012.
        double acceleration = hasGroundControl ? 0.027718590886626253 : 0.1;
        if (hasGroundControl && trapFlag) {
            throw null;
        }

        // Airborne movement keeps 0.546 of the previous velocity instead of 0.910001.
        return new DoubleDelta(this, 0.546001 * previousHorizontalVelocity + (acceleration * angleModifier + 0.000001), currentHorizontalVelocity);
    }

    private DoubleDelta predictAirborneSprint(
                                               double previousHorizontalVelocity,
                                               double currentHorizontalVelocity,
                                               double horizontalDrag,
                                               boolean hasGroundControl
    ) {
        // These accelerations are smaller than the 0.0277… and 0.1 that predictAirborneFriction
        // uses, so this prediction grows more slowly for the same inputs.
        double baseAcceleration = hasGroundControl ? 0.0083156 : 0.041578;
        if (hasGroundControl && trapFlag) {
            throw null;
        }
        // As in predictFriction, this reduces to baseAcceleration * horizontalDrag.
        double acceleration = baseAcceleration + (horizontalDrag - 1.0) * baseAcceleration;

        // This uses 0.546 where predictAirborne uses 0.546001. A previous value of 0.2 with drag 1
        // and no ground control gives 0.1092 + 0.041578 + 0.000001 = 0.150779.
        double expectedVelocity = (previousHorizontalVelocity * 0.546) + acceleration + 0.000001;

        return new DoubleDelta(this, expectedVelocity, currentHorizontalVelocity);
    }

    private DoubleDelta predictSwimming(
            double verticalVelocity,
            double velocityChange,
            double friction
    ) {
        // For example, 0.1 with friction 1 becomes 0.0910001 here and 0.2210011 after the added
        // term.
        verticalVelocity *= 0.910001;

        // Friction scales the added term linearly, so a friction of 1 adds 0.130001.
        verticalVelocity += (friction * 0.13 + 0.000001);

        return new DoubleDelta(this, verticalVelocity, velocityChange);
    }

    private DoubleDelta predictGravity(
                                        double previousVerticalVelocity,
                                        double currentVerticalVelocity,
                                        boolean isJumpBoosted
    ) {
        // Gravity enters as a positive term. A previous value of -0.1 without a boost gives
        // -0.0910001 + 0.020001 = -0.0709991.
        double gravity = isJumpBoosted ? 0.005543718177325250 : 0.02;
        if (isJumpBoosted && trapFlag) {
            throw null;
        }
        double drag = 0.910001;
        // The small 0.000001 added here, as in the other predictions, keeps the expected value
        // slightly above the pure product.
        double adjustedVelocity = ((previousVerticalVelocity * drag) + (gravity + 0.000001));
        return new DoubleDelta(this, adjustedVelocity, currentVerticalVelocity);
    }

    private DoubleDelta predictAirborneFriction(
                                                 double previousHorizontalVelocity,
                                                 double currentHorizontalVelocity,
                                                 double horizontalDrag,
                                                 boolean hasGroundControl
    ) {
        double baseAcceleration = hasGroundControl ? 0.027718590886626253 : 0.1;
        if (hasGroundControl && trapFlag) {
            throw null;
        }
        double acceleration = baseAcceleration + (horizontalDrag - 1.0) * baseAcceleration;

        // Same as predictFriction except that the previous velocity keeps 0.546 instead of 0.91. A
        // previous value of 0.2 with drag 1 and no ground control gives 0.1092 + 0.1 + 0.000001 =
        // 0.209201.
        double expectedVelocity = (previousHorizontalVelocity * 0.546) + acceleration + 0.000001;

        return new DoubleDelta(this, expectedVelocity, currentHorizontalVelocity);
    }

    /**
     * The three thresholds are read once here into fields that the checks then use directly.
     */
    public MovementCheck() {
        super(CheckType.SPEED);
        // key is the third argument of every decodeString call in this constructor.
        int key = (int) ((long) -1731307442 ^ -1731310013);
        // flag is read once, so the counter update below uses the value seen at the start of
        // construction.
        boolean flag = ControlFlags.enabled;
        // Thresholds are read from the config, falling back to the defaults given here
        angleThreshold = getConfig()
                .getDouble(Converter.convert(decodeString((int) ((long) 930247454 ^ 930223809),
                (int) ((long) -983215768 ^ -983221961), key)), 0.1);
        // This key goes through the bungee Converter, while the other two use the packet
        // Converter.
        distanceThreshold = getConfig()
                .getDouble(xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decodeString((int) ((long) -126632355
                ^ -126624893), (int) ((long) 369582310 ^ 369571631), key)), 0.13);
        // The default is negative because checkOffset flags offsets below this bound.
        fallThreshold = getConfig()
                .getDouble(Converter.convert(decodeString((int) ((long) -482532813 ^ -482523166),
                (int) ((long) 1164629601 ^ 1164626547), key)), -0.16);
        // The shared Event counter goes up once per construction, and only while the flag is set.
        if (flag) {
            int count = Event.counter;
            count++;
            Event.counter = count;
        }
    }

    /**
     * Speed check for move events. At most one violation is flagged per call, and any call that does
     * not flag resets this check's threshold counter.
     */

    /**
     * Returns true only when a violation was flagged. Non-move events, players who can fly or are
     * allowed flight, a nonzero tick value, and events not marked on ground all return false
     * without resetting the threshold.
     */
    private boolean flagMovement(Event event, PlayerData data) {
        // key is shared by every decrypt call in this method.
        int key = (int) ((long) -1595032960 ^ -1595018499);
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        MoveEvent moveEvent = (MoveEvent) event;
        // Players in these states are not checked.
        if (data.canFly()) {
            return false;
        }
        if (data.getPlayer().getAllowFlight()) {
            return false;
        }
        if (data.getTimeData().getTickData().getValue() != 0) {
            return false;
        }
        // This is the event's own ground flag. The branches below test the location data's ground
        // state, which can differ from it.
        if (!moveEvent.isOnGround()) {
            return false;
        }

        Player player = data.getPlayer();
        Location from = moveEvent.getFrom();
        Location to = moveEvent.getTo();
        // Every limit below is compared against this DistanceUtil value. The yaw difference
        // computed after it passes x before z to atan2, so heading 0 means +Z, as in
        // getDirection2, and getAngleDifference folds the gap into 0..180. For example, moving
        // along +X while looking along +Z gives 90.
        double horizontalDistance = DistanceUtil.distance(moveEvent.getFrom(), moveEvent.getTo());
        // Only X and Z count, so vertical velocity never raises this value.
        double horizontalVelocity = Math.sqrt(Math.pow(player.getVelocity().getX(), 2.0)
                + Math.pow(player.getVelocity().getZ(), 2.0));
        // Angle in degrees between the movement direction and the looking direction.
        double yawDifference = getAngleDifference(Math.atan2(to.getX() - from.getX(),
                to.getZ() - from.getZ()) * 57.29577951308232,
                Math.atan2(player.getEyeLocation().getDirection().getX(),
                        player.getEyeLocation().getDirection().getZ()) * 57.29577951308232);
        // The offset is the angle itself below 46 degrees. Between 90 and 170 it is always 45,
        // because d / (d / 45) = 45. Elsewhere it is 0. For example, 30 gives 30, 120 gives 45,
        // and 60 gives 0. Scaled by 0.01 at line 128, this allows at most 0.45 extra.
        double yawOffset = (yawDifference > 0.0 && yawDifference < 46.0) || (yawDifference > 90.0 && yawDifference < 170.0)
                ? (yawDifference > 46.0 ? yawDifference / (yawDifference / 45.0) : yawDifference)
                : 0.0;

        double walkingMaximum;
        // With the default walk speed of 0.2 and no armor enchantment, the ground limit is 0.16,
        // which is 0.8 of the walk speed. Sneaking or leaving the ground keeps the full walk speed
        // unless the player is in water, where it is halved to 0.1.
        if (!moveEvent.isSneaking() && data.getLocationData().isOnGround()) {
            // On the ground each armor enchant level adds 0.1, so walk speed 0.2 with level 2
            // gives 0.16 + 0.2 = 0.36.
            walkingMaximum = player.getWalkSpeed() * 0.8 + 0.1 * data.getArmorEnchantLevel(Converter.convert(
                    decrypt((int) ((long) 1638759926 ^ 1638745721), (int) ((long) 1940308915 ^ -1940322289), key)));
        } else if (data.getLocationData().isInWater()) {
            walkingMaximum = player.getWalkSpeed() * 0.5;
        } else {
            walkingMaximum = player.getWalkSpeed();
        }
        // Adds 0.1 per amplifier level returned, so a level of 2 adds 0.2.
        double potionBonus = 0.1 * data.getPotionAmplifier(xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(
                decrypt((int) ((long) -902705593 ^ -902695453), (int) ((long) -3137908 ^ 3127831), key)));
        // Every limit below is a multiple of maximum or an offset from it. For example, at the
        // default walk speed on the ground, three times maximum is 0.48.
        double maximum = walkingMaximum + potionBonus;
        // This leaves out the ground and water adjustments. The two limits are equal only when the
        // plain walk-speed branch was taken, which line 162 relies on.
        double baseMaximum = player.getWalkSpeed() + potionBonus;

        // This flags immediately, with no threshold, when the distance exceeds 3.08 times the
        // limit while velocity stays under 2 times. With a limit of 0.2, that means a distance
        // over 0.616 with velocity under 0.4.
        if (!data.getLocationData().isInAir() && !data.getLocationData().isOnGround()
                && horizontalVelocity < maximum * 2.0 && horizontalDistance > maximum * 3.08
                && data.getTimeData().getLastMove().getTime() > 1000L) {
            // This path needs location data that reports neither air nor ground, together with a
            // last-move time above 1000.
            String type = Converter.convert(decrypt((int) ((long) -83946725 ^ -83941245),
                    (int) ((long) 2023440943 ^ -2023455545), key));
            String[] details = new String[1];
            details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                    (int) ((long) -2049972515 ^ -2049974976), (int) ((long) 2126893163 ^ -2126904324), key));
            flagWithMessage(data, moveEvent, type, null, 2, details);
            // Flagging returns leave the threshold data as it is. Only the fall-through at the end
            // resets it.
            return true;
        }

        // Sprinting sideways or backwards.
        if (yawDifference > 80.0 && player.isSprinting() && horizontalDistance > 0.27
                && data.getTimeData().getTickData().getValue() == 0) {
            // isExceeded is called only when the sideways-sprint conditions hold. If it reports
            // false, control passes every later branch of this if/else-if chain and reaches the
            // reset at the end.
            if (data.getThresholdData().isExceeded(getThresholdKey(), 3, 100L)) {
                String type = Converter.convert(decrypt((int) ((long) 712546975 ^ 712548639),
                        (int) ((long) 464745965 ^ 464747743), key));
                String[] details = new String[1];
                details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                        (int) ((long) 1814654381 ^ 1814648367), (int) ((long) -1940040952 ^ 1940049101), key));
                flagWithMessage(data, moveEvent, type, null, 2, details);
                return true;
            }
        } else if (!data.getLocationData().isInAir() && horizontalVelocity > maximum * 0.58
                && horizontalVelocity < maximum && !moveEvent.isSneaking() && !data.getLocationData().isOnGround()) {
            // This branch needs horizontalVelocity strictly between 0.58 and 1 times maximum, with
            // the player neither in air nor on ground and not sneaking; with maximum 0.2 that
            // range is 0.116 to 0.2. Ice, a block overhead and slime are tried in that order, and
            // only the first match is judged.
            if (data.getLocationData().isOnIce()) {
                // Ice allows 2.2 times maximum, with 3 and 500 passed to isExceeded.
                if (horizontalDistance > maximum * 2.2
                        && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                    String type = Converter.convert(decrypt((int) ((long) -154309431 ^ -154314935),
                            (int) ((long) -1122851318 ^ -1122848968), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) 1092314492 ^ 1092312802), (int) ((long) -1581681559 ^ 1581706325), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            } else if (data.getLocationData().isUnderBlock()) {
                // A block overhead allows 2.9 times maximum.
                if (horizontalDistance > maximum * 2.9
                        && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                    String type = Converter.convert(decrypt((int) ((long) -815899594 ^ -815896650),
                            (int) ((long) 425353208 ^ 425350858), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) 1828458567 ^ 1828465611), (int) ((long) 1043163630 ^ -1043148364), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            } else if (data.getLocationData().isOnSlime()) {
                // Slime allows 2.1 times maximum.
                if (horizontalDistance > maximum * 2.1
                        && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                    String type = Converter.convert(decrypt((int) ((long) -1011437057 ^ -1011447169),
                            (int) ((long) -635995992 ^ -635997798), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) -311689019 ^ -311674018), (int) ((long) -1323195242 ^ 1323198124), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            } else if (horizontalDistance > maximum + yawOffset * 0.01
                    && data.getThresholdData().isExceeded(getThresholdKey(), 4, 250L)) {
                // On other surfaces the limit is maximum plus 0.01 times the yaw offset, with 4
                // and 250 passed to isExceeded. For example, maximum 0.2 with a yaw difference of
                // 30 gives 0.2 + 0.3 = 0.5.
                String type = Converter.convert(decrypt((int) ((long) -196676488 ^ -196685832),
                        (int) ((long) -509801415 ^ -509803253), key));
                String[] details = new String[1];
                details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                        (int) ((long) -2070821408 ^ -2070806968), (int) ((long) -1548264131 ^ -1548285195), key));
                flagWithMessage(data, moveEvent, type, null, 2, details);
                return true;
            }
        } else if (data.getLocationData().isOnGround()
                || (moveEvent.isSneaking() && moveEvent.getDeltaY() <= 0.0 && horizontalVelocity == 0.0)) {
            // The outer test admits grounded moves, and also sneaking moves that are level or
            // descending with zero horizontal velocity. Only the second kind reaches the else
            // branch below.
            if (data.getLocationData().isOnGround()) {
                // Cobwebs skip both ground limits.
                if (!data.getLocationData().isInWeb()) {
                    // A distance over three times the limit flags at once. Smaller excesses need
                    // the threshold at line 151.
                    if (horizontalDistance > maximum * 3.0) {
                        String type = Converter.convert(decrypt((int) ((long) -117317583 ^ -117318735),
                                (int) ((long) 242860325 ^ 242862103), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) -966644323 ^ -966650307), (int) ((long) 321128319 ^ 321152847), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                    // Between maximum and three times maximum the threshold decides, with 8 and
                    // 800 passed. With maximum 0.16, a distance of 0.3 goes to isExceeded, while
                    // 0.5 has already flagged above.
                    if (horizontalDistance > maximum
                            && data.getThresholdData().isExceeded(getThresholdKey(), 8, 800L)) {
                        String type = Converter.convert(decrypt((int) ((long) 630983640 ^ 630992984),
                                (int) ((long) 407421849 ^ 407423659), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) 1164287673 ^ 1164289342), (int) ((long) 252266329 ^ 252250116), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                }
            } else if ((maximum == baseMaximum && horizontalDistance > maximum * 1.46)
                    || (maximum != baseMaximum && horizontalDistance > maximum)
                    || data.getLocationData().isUnderBlock()) {
                // Only the sneaking case reaches this branch. When the two limits are equal, the
                // move must exceed 1.46 times maximum, for example 0.292 for maximum 0.2.
                // Otherwise maximum itself is the bound, and a block overhead lets any distance
                // through to the surface tests.
                if (data.getLocationData().isOnIce()) {
                    // Ice uses 2.2 times maximum here as well.
                    if (horizontalDistance > maximum * 2.2
                            && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                        String type = Converter.convert(decrypt((int) ((long) 764644258 ^ 764653602),
                                (int) ((long) 2066815070 ^ 2066813292), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) -531348951 ^ -531334749), (int) ((long) 2137364987 ^ 2137389411), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                } else if (data.getLocationData().isUnderBlock()) {
                    if (horizontalDistance > maximum * 2.9
                            && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                        String type = Converter.convert(decrypt((int) ((long) 870037877 ^ 870023925),
                                (int) ((long) 2127025542 ^ 2127027380), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) 818084969 ^ 818071541), (int) ((long) 843440730 ^ -843419466), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                } else if (data.getLocationData().isOnSlime()) {
                    // Slime allows 3.0 times maximum in this branch, against 2.1 in the airborne
                    // branch above.
                    if (horizontalDistance > maximum * 3.0
                            && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                        String type = Converter.convert(decrypt((int) ((long) 610491120 ^ 610492784),
                                (int) ((long) -1864378208 ^ -1864380014), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) -1434791385 ^ -1434785356), (int) ((long) -1917827539 ^ 1917838872), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                } else if (horizontalDistance > maximum * 3.0
                        || data.getThresholdData().isExceeded(getThresholdKey(), 6, 200L)) {
                    // This test is an OR, so a distance over three times maximum flags without
                    // consulting the threshold, and isExceeded with 6 and 200 is called only for
                    // smaller distances.
                    String type = Converter.convert(decrypt((int) ((long) -105530298 ^ -105543738),
                            (int) ((long) -1988137601 ^ -1988139955), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) -1089289677 ^ -1089275482), (int) ((long) 1699927884 ^ 1699937359), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            }
        }

        // No violation: reset the threshold.
        data.getThresholdData().setThreshold(getThresholdKey());
        // Every path that reaches here has just reset the threshold, including the paths where an
        // isExceeded call reported false.
        return false;
    }

    /**
     * Only the first SPEED effect is used, and each level adds 0.2. For example, amplifier 0 gives
     * 1.2, amplifier 1 gives 1.4, and no effect gives 1.0.
     */
    private double getSpeedPotionMultiplier(Player player) {
        // The method returns on the first SPEED effect in iteration order, so any later SPEED
        // entries are never read.
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.SPEED)) {
                // Amplifiers start at 0 for level 1.
                int level = effect.getAmplifier() + 1;
                // For example, amplifier 2 gives level 3 and a multiplier of 1.6.
                return 1.0 + level * 0.2;
            }
        }
        return 1.0;
    }

    /**
     * Flags a move made from the ground at low horizontal speed with no upward velocity, where the
     * player has headroom, is out of liquid and is away from climbables. Returns true only when the
     * move was punished.
     */

    private boolean checkMove(final Event event, final PlayerData data) {
        // With FlowControl.earlyReturn set, only the event type decides the result and no flag is
        // raised.
        if (FlowControl.earlyReturn) {
            return event instanceof MoveEvent;
        }
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        if (bypassed) {
            throw null;
        }
        final MoveEvent move = (MoveEvent)event;
        final Player p = data.getPlayer();
        // hSpeed comes from the event, while vSpeed comes from the velocity stored in the player
        // data, so the two speeds have different sources.
        final double hSpeed = move.getSpeed();
        final double vSpeed = data.getVelocity().getY();
        // wasOnGround comes from the player object, not from the event or the location data.
        final boolean wasOnGround = p.isOnGround();
        // Cloned so the event's own location is untouched, because the checks below shift this
        // copy in place with add().
        final Location eyeLocation = move.getFrom().clone().add(0.0, 1.0, 0.0);
        // Block 0.3 under the destination, which is the block beneath the feet.
        final Block maybeConjugalBlock = BlockUtil.getBlock(move.getTo().clone().subtract(0.0, 0.3, 0.0));
        // Small upward motion on a slime block is not flagged
        if (MoveEvent.CHECK_SLIME) {
            if (bypassed) {
                throw null;
            }
            if (maybeConjugalBlock != null) {
                if (bypassed) {
                    throw null;
                }
                // A null block below skips the slime exemption, as does a cleared CHECK_SLIME.
                if (maybeConjugalBlock.getType() == Material.SLIME_BLOCK) {
                    if (bypassed) {
                        throw null;
                    }
                    if (hSpeed >= 0.0) {
                        if (bypassed) {
                            throw null;
                        }
                        // Horizontal speed in [0, 0.1) over a slime block ends the check with no
                        // flag.
                        if (hSpeed < 0.1) {
                            if (bypassed) {
                                throw null;
                            }
                            return false;
                        }
                    }
                }
            }
        }
        // Each nested test that fails falls through to the return false at the end. To get
        // further, a move needs no exemption, no flight, jump amplifier 0, no teleport, no riding,
        // and a velocity change more than 10 time units old.
        if (!data.isExempt()) {
            if (bypassed) {
                throw null;
            }
            if (!data.getStatus().isFlying()) {
                if (bypassed) {
                    throw null;
                }
                // Runs only when the jump effect amplifier is exactly 0.
                if (data.getEffects().getJumpEffect().getAmplifier() == 0) {
                    if (bypassed) {
                        throw null;
                    }
                    if (!move.isTeleport()) {
                        if (bypassed) {
                            throw null;
                        }
                        if (!data.getStatus().isRiding()) {
                            if (bypassed) {
                                throw null;
                            }
                            // Moves within 10 time units of the last velocity change are not
                            // judged.
                            if (data.getCurrentTime() - data.getVelocity().getTime() > 10L) {
                                if (bypassed) {
                                    throw null;
                                }
                                // This is the player's own ground state, read before any block
                                // test.
                                if (wasOnGround) {
                                    if (bypassed) {
                                        throw null;
                                    }
                                    if (hSpeed > 0.0) {
                                        if (bypassed) {
                                            throw null;
                                        }
                                        // Only the open range 0 < hSpeed < 0.395 is judged;
                                        // standing still or faster moves fall through to false.
                                        if (hSpeed < 0.395) {
                                            if (bypassed) {
                                                throw null;
                                            }
                                            // A rising vertical velocity skips the flag.
                                            if (vSpeed <= 0.0) {
                                                if (bypassed) {
                                                    throw null;
                                                }
                                                // eyeLocation still holds from + 1, the head block,
                                                // and that block must not be solid.
                                                if (!BlockUtil.isSolid(eyeLocation)) {
                                                    if (bypassed) {
                                                        throw null;
                                                    }
                                                    // eyeLocation is now from + 2, so this is the block
                                                    // above the head.
                                                    if (!BlockUtil.isSolid(eyeLocation.add(0.0, 1.0, 0.0))) {
                                                        if (bypassed) {
                                                            throw null;
                                                        }
                                                        // Back to from + 1, the head block.
                                                        if (!BlockUtil.isLiquid(eyeLocation.add(0.0, -1.0, 0.0))) {
                                                            if (bypassed) {
                                                                throw null;
                                                            }
                                                            // Back to from + 0, the feet block; together with
                                                            // the line above, this keeps liquid out of both body
                                                            // blocks.
                                                            if (!BlockUtil.isLiquid(eyeLocation.add(0.0, -1.0, 0.0))) {
                                                                if (bypassed) {
                                                                    throw null;
                                                                }
                                                                // Standing next to a ladder or vine leaves this move
                                                                // unflagged.
                                                                if (BlockUtil.isNear(move.getTo(), new Material[] { Material.LADDER, Material.VINE })) {
                                                                    if (bypassed) {
                                                                        throw null;
                                                                    }
                                                                    return false;
                                                                }
                                                                if (bypassed) {
                                                                    throw null;
                                                                }
                                                                // Any collision reported at the destination also
                                                                // leaves it unflagged.
                                                                if (BlockUtil.isColliding(move.getTo(), -1.0, false, 0.001)) {
                                                                    if (bypassed) {
                                                                        throw null;
                                                                    }
                                                                    return false;
                                                                }
                                                                if (bypassed) {
                                                                    throw null;
                                                                }
                                                                // The label and both detail prefixes come from
                                                                // decodeString with fixed arguments and pass through
                                                                // the two Converter classes.
                                                                final String overTake = xyz.taltefen.horizon.bungee.packet.converter.Converter.decrypt(decodeString(2453, 19690, 31310));
                                                                // details[0] ends with vSpeed and details[1] ends
                                                                // with hSpeed.
                                                                final String[] details = { Converter.decrypt(decodeString(2456, 6678, 31310)) + vSpeed, new StringBuilder(xyz.taltefen.horizon.bungee.packet.converter.Converter.decrypt(decodeString(2454, -19839, 31310))).append(hSpeed).toString() };
                                                                // Violation weight 1; the details carry the vertical
                                                                // and horizontal speeds.
                                                                this.punish(data, move, overTake, null, 1, details);
                                                                return true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (bypassed) {
            throw null;
        }
        // Every failed condition in the chain above ends here.
        return false;
    }

    /**
     * Direction from yaw and pitch in degrees, using NMS trig. Yaw 0, pitch 0 gives (0, 0, 1);
     * pitch 90 gives (0, -1, 0).
     */
    private Vector getDirection2(final float yaw, final float pitch) {
        // For example, yaw 90 with pitch 0 gives x = -1 × sin 90° = -1 and z = cos 90°, which is
        // about 0, so the vector points along -X.
        final Vector vector = new Vector();
        final float rotX = (float)Math.toRadians(yaw);
        final float rotY = (float)Math.toRadians(pitch);
        // NmsUtil supplies sin and cos, and Y is the negated sine of the pitch, so positive pitch
        // points downward.
        vector.setY(-NmsUtil.getInstance().sin(rotY));
        final double xz = NmsUtil.getInstance().cos(rotY);
        vector.setX(-xz * NmsUtil.getInstance().sin(rotX));
        vector.setZ(xz * NmsUtil.getInstance().cos(rotX));
        return vector;
    }

    /**
     * Smallest difference between two angles in degrees, in [0, 180]. Example: x = 350, y = 10
     * gives |10 - 350| % 360 = 340, so the result is 360 - 340 = 20.
     */
    private double getAngleDifference(final double x, final double y) {
        final double angle = Math.abs(y - x) % 360.0;
        // With FlowControl.earlyReturn set the fold is skipped, so 340 comes back as 340 instead
        // of 20.
        if (FlowControl.earlyReturn) {
            return angle;
        }
        // A NaN angle fails the comparison and is returned unchanged.
        if (!(angle > 180.0)) {
            return angle;
        }
        if (bypassed) {
            throw null;
        }
        return 360.0 - angle;
    }

    // Decodes the encrypted string selected by the keys and caches the result
    private static String decrypt(int m, int p, int s) {
        // m and s pick the slot, while p and s pick the key bytes, so the same (m, s) pair always
        // reads the same slot whatever p is. The mask operand evaluates to 0xFFFF, so k is in
        // 0..65535. k must be a valid index into both encryptedStrings and messages, or the array
        // reads throw ArrayIndexOutOfBoundsException.
        int k = (m ^ s ^ (int) ((long)1171030769 ^ (long)1171058954)) & (int) ((long)-1703496536 ^ (long)-1703523497);
        // Decoding happens only on a cache miss. The check and the store are not synchronized, so
        // two threads can both decode the same slot. Both work from the same input and store equal
        // text, and the later store wins.
        if (MovementCheck.messages[k] == null) {
            // toCharArray returns a new array, so decoding in place leaves encryptedStrings
            // unchanged and a repeated miss starts from the same input.
            final char[] chars = MovementCheck.encryptedStrings[k].toCharArray();
            // Every case and the default assign ku, which Java's definite-assignment rule requires
            // before baseKu reads it.
            int ku;
            // The index evaluates to 0 and the mask to 0xFF, so the base key is chosen by the low
            // byte of the still-encoded first char. An empty entry throws
            // ArrayIndexOutOfBoundsException here. This read must stay before the loop, because
            // the loop overwrites chars[0].
            switch (chars[(int) ((long)-1683943682 ^ (long)-1683943682)] & (int) ((long)695378158 ^ (long)695377937)) {
                // Low byte 255 has no case of its own and takes this fixed base value.
                default:
                    ku = (int) ((long)1917527632 ^ (long)1917527617);
                    break;
                // Each case maps one low-byte value to its own fixed base key, and the cases
                // differ only in that constant. Changing one constant changes the text decoded
                // from every entry whose first char has that low byte.
                case 0:
                    ku = (int) ((long)-1269550522 ^ (long)-1269550545);
                    // `throw null` raises a NullPointerException, so with bypassed set no case
                    // completes. The same check repeats in every case and again before the loop.
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 1:
                    ku = (int) ((long)739486933 ^ (long)739486921);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 2:
                    ku = (int) ((long)-1239282599 ^ (long)-1239282624);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 3:
                    ku = (int) ((long)326201137 ^ (long)326201222);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 4:
                    ku = (int) ((long)-1255728898 ^ (long)-1255728907);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 5:
                    ku = (int) ((long)869364380 ^ (long)869364442);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 6:
                    ku = (int) ((long)-77722406 ^ (long)-77722502);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 7:
                    ku = (int) ((long)39374390 ^ (long)39374543);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 8:
                    ku = (int) ((long)232866548 ^ (long)232866418);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 9:
                    ku = (int) ((long)-183820229 ^ (long)-183820146);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 10:
                    ku = (int) ((long)1362125599 ^ (long)1362125799);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 11:
                    ku = (int) ((long)-408476210 ^ (long)-408476239);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 12:
                    ku = (int) ((long)-2053513364 ^ (long)-2053513409);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 13:
                    ku = (int) ((long)307127851 ^ (long)307127888);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 14:
                    ku = (int) ((long)1761269732 ^ (long)1761269730);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 15:
                    ku = (int) ((long)1341410773 ^ (long)1341410584);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 16:
                    ku = (int) ((long)-1670403043 ^ (long)-1670403038);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 17:
                    ku = (int) ((long)569191752 ^ (long)569191738);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 18:
                    ku = (int) ((long)1064510830 ^ (long)1064510721);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 19:
                    ku = (int) ((long)1029721957 ^ (long)1029722111);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 20:
                    ku = (int) ((long)-33101564 ^ (long)-33101443);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 21:
                    ku = (int) ((long)134953445 ^ (long)134953249);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 22:
                    ku = (int) ((long)-1730719521 ^ (long)-1730719693);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 23:
                    ku = (int) ((long)325030144 ^ (long)325030398);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 24:
                    ku = (int) ((long)-711645598 ^ (long)-711645533);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 25:
                    ku = (int) ((long)-2096658295 ^ (long)-2096658301);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 26:
                    ku = (int) ((long)-1736577777 ^ (long)-1736577760);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 27:
                    ku = (int) ((long)-1347269610 ^ (long)-1347269458);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 28:
                    ku = (int) ((long)339323966 ^ (long)339324153);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 29:
                    ku = (int) ((long)1450207314 ^ (long)1450207271);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 30:
                    ku = (int) ((long)-2104279511 ^ (long)-2104279356);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 31:
                    ku = (int) ((long)1963578057 ^ (long)1963578076);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 32:
                    ku = (int) ((long)658365025 ^ (long)658365051);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 33:
                    ku = (int) ((long)-1731379746 ^ (long)-1731379881);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 34:
                    ku = (int) ((long)-807338250 ^ (long)-807338463);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 35:
                    ku = (int) ((long)275242774 ^ (long)275242951);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 36:
                    ku = (int) ((long)1038791271 ^ (long)1038791396);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 37:
                    ku = (int) ((long)20080724 ^ (long)20080694);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 38:
                    ku = (int) ((long)-1685561711 ^ (long)-1685561710);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 39:
                    ku = (int) ((long)813770077 ^ (long)813770215);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 40:
                    ku = (int) ((long)-1288232608 ^ (long)-1288232504);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 41:
                    ku = (int) ((long)-437366458 ^ (long)-437366457);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 42:
                    ku = (int) ((long)1975041722 ^ (long)1975041624);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 43:
                    ku = (int) ((long)-1590657635 ^ (long)-1590657781);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 44:
                    ku = (int) ((long)-1164720154 ^ (long)-1164720222);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 45:
                    ku = (int) ((long)898622369 ^ (long)898622353);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 46:
                    ku = (int) ((long)-1371968992 ^ (long)-1371968810);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 47:
                    ku = (int) ((long)57112678 ^ (long)57112727);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 48:
                    ku = (int) ((long)887403928 ^ (long)887403815);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 49:
                    ku = (int) ((long)-1646177033 ^ (long)-1646177066);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 50:
                    ku = (int) ((long)-1206219811 ^ (long)-1206219885);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 51:
                    ku = (int) ((long)1436878419 ^ (long)1436878462);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 52:
                    ku = (int) ((long)-1351293917 ^ (long)-1351293794);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 53:
                    ku = (int) ((long)-434296498 ^ (long)-434296545);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 54:
                    ku = (int) ((long)-1081926617 ^ (long)-1081926485);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 55:
                    ku = (int) ((long)1258400018 ^ (long)1258400085);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 56:
                    ku = (int) ((long)1083288490 ^ (long)1083288406);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 57:
                    ku = (int) ((long)-1999043700 ^ (long)-1999043710);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 58:
                    ku = (int) ((long)2120603495 ^ (long)2120603493);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 59:
                    ku = (int) ((long)-1966690108 ^ (long)-1966690054);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 60:
                    ku = (int) ((long)1150706374 ^ (long)1150706317);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 61:
                    ku = (int) ((long)-611342301 ^ (long)-611342220);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 62:
                    ku = (int) ((long)1688349430 ^ (long)1688349421);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 63:
                    ku = (int) ((long)1476229780 ^ (long)1476229835);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 64:
                    ku = (int) ((long)-1187915069 ^ (long)-1187915088);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 65:
                    ku = (int) ((long)879659291 ^ (long)879659483);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 66:
                    ku = (int) ((long)1830696902 ^ (long)1830696739);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 67:
                    ku = (int) ((long)-1961869804 ^ (long)-1961869594);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 68:
                    ku = (int) ((long)608131679 ^ (long)608131794);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 69:
                    ku = (int) ((long)867763051 ^ (long)867763145);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 70:
                    ku = (int) ((long)-1978945933 ^ (long)-1978945825);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 71:
                    ku = (int) ((long)1280839003 ^ (long)1280838947);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 72:
                    ku = (int) ((long)1144312585 ^ (long)1144312635);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 73:
                    ku = (int) ((long)1891061947 ^ (long)1891061963);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 74:
                    ku = (int) ((long)736795172 ^ (long)736795177);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 75:
                    ku = (int) ((long)1828490202 ^ (long)1828490081);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 76:
                    ku = (int) ((long)359964735 ^ (long)359964902);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 77:
                    ku = (int) ((long)258916351 ^ (long)258916128);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 78:
                    ku = (int) ((long)1132725616 ^ (long)1132725754);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 79:
                    ku = (int) ((long)235604718 ^ (long)235604710);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 80:
                    ku = (int) ((long)-1504532974 ^ (long)-1504532832);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 81:
                    ku = (int) ((long)-979027069 ^ (long)-979027178);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 82:
                    ku = (int) ((long)1852916042 ^ (long)1852916006);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 83:
                    ku = (int) ((long)1457760829 ^ (long)1457760926);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 84:
                    ku = (int) ((long)443015499 ^ (long)443015675);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 85:
                    ku = (int) ((long)-82417262 ^ (long)-82417214);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 86:
                    ku = (int) ((long)1007426853 ^ (long)1007427071);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 87:
                    ku = (int) ((long)178271318 ^ (long)178271426);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 88:
                    ku = (int) ((long)-1783822542 ^ (long)-1783822503);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 89:
                    ku = (int) ((long)-1639635217 ^ (long)-1639635420);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 90:
                    ku = (int) ((long)-768089545 ^ (long)-768089378);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 91:
                    ku = (int) ((long)-1341274475 ^ (long)-1341274611);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 92:
                    ku = (int) ((long)1330436302 ^ (long)1330436339);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 93:
                    ku = (int) ((long)-438841980 ^ (long)-438842001);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 94:
                    ku = (int) ((long)877726877 ^ (long)877726774);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 95:
                    ku = (int) ((long)-1947547815 ^ (long)-1947547656);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 96:
                    ku = (int) ((long)1850100369 ^ (long)1850100397);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 97:
                    ku = (int) ((long)189619817 ^ (long)189619793);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 98:
                    ku = (int) ((long)1794402148 ^ (long)1794402187);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 99:
                    ku = (int) ((long)-615257293 ^ (long)-615257340);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 100:
                    ku = (int) ((long)-1099442989 ^ (long)-1099442949);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 101:
                    ku = (int) ((long)-1891207832 ^ (long)-1891207927);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 102:
                    ku = (int) ((long)267446801 ^ (long)267446858);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 103:
                    ku = (int) ((long)-1151190987 ^ (long)-1151190876);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 104:
                    ku = (int) ((long)189645113 ^ (long)189645056);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 105:
                    ku = (int) ((long)348964770 ^ (long)348964616);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 106:
                    ku = (int) ((long)2092395812 ^ (long)2092395936);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 107:
                    ku = (int) ((long)-361582563 ^ (long)-361582420);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 108:
                    ku = (int) ((long)84746842 ^ (long)84746957);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 109:
                    ku = (int) ((long)-462833886 ^ (long)-462833665);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 110:
                    ku = (int) ((long)-2146344992 ^ (long)-2146345027);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 111:
                    ku = (int) ((long)-1187529682 ^ (long)-1187529629);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 112:
                    ku = (int) ((long)-1321474577 ^ (long)-1321474561);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 113:
                    ku = (int) ((long)-342757775 ^ (long)-342757681);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 114:
                    ku = (int) ((long)1562822732 ^ (long)1562822717);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 115:
                    ku = (int) ((long)655083743 ^ (long)655083766);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 116:
                    ku = (int) ((long)-152244932 ^ (long)-152244804);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 117:
                    ku = (int) ((long)-1033317752 ^ (long)-1033317796);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 118:
                    ku = (int) ((long)-1033268184 ^ (long)-1033268118);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 119:
                    ku = (int) ((long)1421008023 ^ (long)1421008122);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 120:
                    ku = (int) ((long)-350190708 ^ (long)-350190770);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 121:
                    ku = (int) ((long)-690040951 ^ (long)-690040931);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 122:
                    ku = (int) ((long)-13672070 ^ (long)-13672014);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 123:
                    ku = (int) ((long)-837343057 ^ (long)-837342983);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 124:
                    ku = (int) ((long)-919344257 ^ (long)-919344248);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 125:
                    ku = (int) ((long)2017959798 ^ (long)2017959865);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 126:
                    ku = (int) ((long)-593866686 ^ (long)-593866636);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 127:
                    ku = (int) ((long)1795478700 ^ (long)1795478623);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 128:
                    ku = (int) ((long)-319251487 ^ (long)-319251660);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 129:
                    ku = (int) ((long)-413592992 ^ (long)-413593082);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 130:
                    ku = (int) ((long)1949854351 ^ (long)1949854389);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 131:
                    ku = (int) ((long)-602064078 ^ (long)-602064022);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 132:
                    ku = (int) ((long)-543962428 ^ (long)-543962535);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 133:
                    ku = (int) ((long)311539628 ^ (long)311539590);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 134:
                    ku = (int) ((long)-952729441 ^ (long)-952729479);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 135:
                    ku = (int) ((long)890365145 ^ (long)890365054);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 136:
                    ku = (int) ((long)-964263175 ^ (long)-964263369);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 137:
                    ku = (int) ((long)-1626682399 ^ (long)-1626682437);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 138:
                    ku = (int) ((long)-929888092 ^ (long)-929888187);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 139:
                    ku = (int) ((long)1903143751 ^ (long)1903143721);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 140:
                    ku = (int) ((long)149246453 ^ (long)149246300);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 141:
                    ku = (int) ((long)-377893737 ^ (long)-377893700);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 142:
                    ku = (int) ((long)-1879289534 ^ (long)-1879289428);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 143:
                    ku = (int) ((long)-1157359238 ^ (long)-1157359330);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 144:
                    ku = (int) ((long)2080009237 ^ (long)2080009232);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 145:
                    ku = (int) ((long)-1968706905 ^ (long)-1968707019);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 146:
                    ku = (int) ((long)-1898539926 ^ (long)-1898539878);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 147:
                    ku = (int) ((long)44821577 ^ (long)44821702);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 148:
                    ku = (int) ((long)80204629 ^ (long)80204745);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 149:
                    ku = (int) ((long)-769253464 ^ (long)-769253556);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 150:
                    ku = (int) ((long)-87454088 ^ (long)-87453977);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 151:
                    ku = (int) ((long)1549117358 ^ (long)1549117254);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 152:
                    ku = (int) ((long)-1713130169 ^ (long)-1713130067);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 153:
                    ku = (int) ((long)-804345801 ^ (long)-804345654);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 154:
                    ku = (int) ((long)-2047058826 ^ (long)-2047058697);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 155:
                    ku = (int) ((long)1909467469 ^ (long)1909467643);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 156:
                    ku = (int) ((long)-1597683573 ^ (long)-1597683599);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 157:
                    ku = (int) ((long)866706578 ^ (long)866706470);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 158:
                    ku = (int) ((long)-708731491 ^ (long)-708731458);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 159:
                    ku = (int) ((long)-1873660476 ^ (long)-1873660520);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 160:
                    ku = (int) ((long)1563000245 ^ (long)1563000083);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 161:
                    ku = (int) ((long)-1962324929 ^ (long)-1962324951);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 162:
                    ku = (int) ((long)-880003989 ^ (long)-880004061);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 163:
                    ku = (int) ((long)1972906699 ^ (long)1972906725);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 164:
                    ku = (int) ((long)-556311623 ^ (long)-556311659);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 165:
                    ku = (int) ((long)1143581459 ^ (long)1143581491);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 166:
                    ku = (int) ((long)413695838 ^ (long)413695806);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 167:
                    ku = (int) ((long)1901395215 ^ (long)1901395217);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 168:
                    ku = (int) ((long)1875309153 ^ (long)1875309185);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 169:
                    ku = (int) ((long)-1896875745 ^ (long)-1896875774);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 170:
                    ku = (int) ((long)507568097 ^ (long)507567874);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 171:
                    ku = (int) ((long)665765634 ^ (long)665765759);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 172:
                    ku = (int) ((long)-1705459229 ^ (long)-1705459395);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 173:
                    ku = (int) ((long)590849883 ^ (long)590849898);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 174:
                    ku = (int) ((long)291571005 ^ (long)291571019);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 175:
                    ku = (int) ((long)-1377344264 ^ (long)-1377344390);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 176:
                    ku = (int) ((long)464445375 ^ (long)464445308);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 177:
                    ku = (int) ((long)-1232131481 ^ (long)-1232131397);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 178:
                    ku = (int) ((long)-1800635071 ^ (long)-1800634927);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 179:
                    ku = (int) ((long)1315948694 ^ (long)1315948603);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 180:
                    ku = (int) ((long)1003056115 ^ (long)1003056050);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 181:
                    ku = (int) ((long)634871964 ^ (long)634871879);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 182:
                    ku = (int) ((long)123547861 ^ (long)123547886);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 183:
                    ku = (int) ((long)-1772619719 ^ (long)-1772619521);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 184:
                    ku = (int) ((long)1470134129 ^ (long)1470134141);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 185:
                    ku = (int) ((long)2070048208 ^ (long)2070048246);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 186:
                    ku = (int) ((long)1935330566 ^ (long)1935330785);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 187:
                    ku = (int) ((long)-584399720 ^ (long)-584399836);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 188:
                    ku = (int) ((long)384194581 ^ (long)384194566);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 189:
                    // Both operands are equal, so the base key for low byte 189 is 0 and the mix
                    // bytes are used unchanged.
                    ku = (int) ((long)2055204738 ^ (long)2055204738);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 190:
                    ku = (int) ((long)848570583 ^ (long)848570448);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 191:
                    ku = (int) ((long)-283903893 ^ (long)-283903790);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 192:
                    ku = (int) ((long)-1810231592 ^ (long)-1810231660);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 193:
                    ku = (int) ((long)1960252694 ^ (long)1960252757);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 194:
                    ku = (int) ((long)-2114951426 ^ (long)-2114951543);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 195:
                    ku = (int) ((long)2115235841 ^ (long)2115235878);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 196:
                    ku = (int) ((long)-1075350997 ^ (long)-1075350914);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 197:
                    ku = (int) ((long)1579097918 ^ (long)1579097922);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 198:
                    ku = (int) ((long)-532336566 ^ (long)-532336592);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 199:
                    ku = (int) ((long)-1078461801 ^ (long)-1078461927);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 200:
                    ku = (int) ((long)-1068796681 ^ (long)-1068796717);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 201:
                    ku = (int) ((long)670925431 ^ (long)670925353);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 202:
                    ku = (int) ((long)448900168 ^ (long)448900122);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 203:
                    ku = (int) ((long)749193562 ^ (long)749193533);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 204:
                    ku = (int) ((long)2134772671 ^ (long)2134772492);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 205:
                    ku = (int) ((long)424908101 ^ (long)424908257);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 206:
                    ku = (int) ((long)-120110680 ^ (long)-120110623);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 207:
                    ku = (int) ((long)-1659292683 ^ (long)-1659292871);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 208:
                    ku = (int) ((long)1918995203 ^ (long)1918995344);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 209:
                    ku = (int) ((long)1048843347 ^ (long)1048843483);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 210:
                    ku = (int) ((long)-1831290437 ^ (long)-1831290417);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 211:
                    ku = (int) ((long)29675301 ^ (long)29675325);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 212:
                    ku = (int) ((long)-1657599940 ^ (long)-1657599885);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 213:
                    ku = (int) ((long)-1244626375 ^ (long)-1244626199);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 214:
                    ku = (int) ((long)-63033242 ^ (long)-63033164);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 215:
                    ku = (int) ((long)-1586091564 ^ (long)-1586091578);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 216:
                    ku = (int) ((long)1224701195 ^ (long)1224701266);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 217:
                    ku = (int) ((long)1495922019 ^ (long)1495922036);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 218:
                    ku = (int) ((long)723437919 ^ (long)723437974);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 219:
                    ku = (int) ((long)663537200 ^ (long)663537402);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 220:
                    ku = (int) ((long)568431899 ^ (long)568432005);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 221:
                    ku = (int) ((long)-185214276 ^ (long)-185214250);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 222:
                    ku = (int) ((long)2003796338 ^ (long)2003796341);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 223:
                    ku = (int) ((long)-1416762454 ^ (long)-1416762450);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 224:
                    ku = (int) ((long)-1398514294 ^ (long)-1398514350);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 225:
                    ku = (int) ((long)895709896 ^ (long)895709726);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 226:
                    ku = (int) ((long)757042203 ^ (long)757042304);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 227:
                    ku = (int) ((long)1970562419 ^ (long)1970562368);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 228:
                    ku = (int) ((long)648374068 ^ (long)648374171);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 229:
                    ku = (int) ((long)-515898795 ^ (long)-515898658);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 230:
                    ku = (int) ((long)1406474031 ^ (long)1406473994);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 231:
                    ku = (int) ((long)283834123 ^ (long)283834114);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 232:
                    ku = (int) ((long)545493468 ^ (long)545493384);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 233:
                    ku = (int) ((long)1943567206 ^ (long)1943567267);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 234:
                    ku = (int) ((long)-309237740 ^ (long)-309237666);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 235:
                    ku = (int) ((long)1234659490 ^ (long)1234659527);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 236:
                    ku = (int) ((long)1446654243 ^ (long)1446654394);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 237:
                    ku = (int) ((long)1385692025 ^ (long)1385692045);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 238:
                    ku = (int) ((long)1049435279 ^ (long)1049435343);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 239:
                    ku = (int) ((long)-674943794 ^ (long)-674943750);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 240:
                    ku = (int) ((long)-559977982 ^ (long)-559977929);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 241:
                    ku = (int) ((long)357258211 ^ (long)357258220);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 242:
                    ku = (int) ((long)-39623206 ^ (long)-39623246);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 243:
                    ku = (int) ((long)-1765899732 ^ (long)-1765899607);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 244:
                    ku = (int) ((long)-1210147534 ^ (long)-1210147385);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 245:
                    ku = (int) ((long)687295774 ^ (long)687295804);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 246:
                    ku = (int) ((long)-1914457054 ^ (long)-1914456985);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 247:
                    ku = (int) ((long)-336578282 ^ (long)-336578107);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 248:
                    ku = (int) ((long)1984413027 ^ (long)1984413052);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 249:
                    ku = (int) ((long)-1561901227 ^ (long)-1561901061);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 250:
                    ku = (int) ((long)214515460 ^ (long)214515559);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 251:
                    ku = (int) ((long)1219979179 ^ (long)1219979092);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 252:
                    ku = (int) ((long)771915737 ^ (long)771915554);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 253:
                    ku = (int) ((long)628790600 ^ (long)628790765);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
                case 254:
                    ku = (int) ((long)784385930 ^ (long)784386036);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                    break;
            }
            // baseKu is subtracted from both starting keys, so the keys depend on the first char
            // as well as on p and s.
            final int baseKu = ku;
            // Only the low 16 bits of mix are used below. Bits 0..7 seed k1 and bits 8..15 seed
            // k2. For example, p ^ s = 0x1234 gives 0x34 for k1 and 0x12 for k2 before baseKu is
            // subtracted.
            final int mix = p ^ s;
            // The mask evaluates to 0xFF. A negative difference wraps by a single addition of 256;
            // for example, 0x10 - 0x30 = -32 becomes 224. The result stays in 0..255 whenever
            // baseKu is in 0..256.
            int k1 = (mix & (int) ((long)-1520199072 ^ (long)-1520199009)) - baseKu;
            if (k1 < 0) {
                k1 += 256;
            }
            // The mask evaluates to 0xFFFF and the shift to 8, which selects the second byte of
            // mix. The same wrap-by-256 rule then applies.
            int k2 = ((mix & (int) ((long)-1064152300 ^ (long)-1064129301)) >>> (int) ((long)-956685913 ^ (long)-956685905)) - baseKu;
            if (k2 < 0) {
                k2 += 256;
            }
            // Both operands are equal, so decoding starts at index 0. It must run front to back,
            // because each key update reads the char that was just decoded.
            int i = (int) ((long)1160079093 ^ (long)1160079093);
            if (MovementCheck.bypassed) {
                throw null;
            }
            // Even positions use and advance k1, and odd positions use and advance k2. The two key
            // chains therefore run independently over alternating chars.
            while (i < chars.length) {
                // The modulus evaluates to 2. k1 and k2 stay in 0..255, so only the low byte of
                // each char changes and the high byte passes through. The XOR comes before the key
                // update, so the update sees the decoded char, not the encoded one.
                chars[i] ^= ((i % (int) ((long)248562239 ^ (long)248562237) == 0) ? k1 : k2);
                if (i % (int) ((long)248562239 ^ (long)248562237) == 0) {
                    // The shifts evaluate to 5 and 3, which add up to 8. With the 0xFF mask this
                    // is an 8-bit rotate left by 5, then an XOR with the decoded char, of which
                    // only the low byte survives the mask. For example, k1 = 0x81 rotates to 0x30,
                    // and a decoded char 0x41 makes the next even key 0x71.
                    k1 = ((k1 << (int) ((long)975955134 ^ (long)975955131) | k1 >>> (int) ((long)2023857468 ^ (long)2023857471)) ^ chars[i]) & (int) ((long)-1109794483 ^ (long)-1109794382);
                    if (MovementCheck.bypassed) {
                        throw null;
                    }
                }
                else {
                    // This applies the same rotate by 5 and 0xFF mask to k2, so the odd positions
                    // never affect the even keys.
                    k2 = ((k2 << (int) ((long)190796270 ^ (long)190796267) | k2 >>> (int) ((long)881336799 ^ (long)881336796)) ^ chars[i]) & (int) ((long)507871803 ^ (long)507871940);
                }
                ++i;
            }
            // intern() makes equal decoded texts share one instance. Strings from different slots
            // with the same content are then the same object.
            MovementCheck.messages[k] = new String(chars).intern();
        }
        // The result is never null here, because the slot was either already filled or was set
        // just above.
        return MovementCheck.messages[k];
    }


    /**
     * Flags grounded moves whose offset leaves the configured band, once the player has four or
     * more grounded moves in a row. Returns true only when a flag was raised.
     */
    private boolean checkOffset(Event event, PlayerData data) {
        // This is a plain int XOR with no long casts. key is the third argument to both decrypt
        // calls.
        int key = 1035231421 ^ 1035217100;
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        MoveEvent move = (MoveEvent) event;
        UUID uuid = data.getPlayer().getUniqueId();
        // The event's offset is compared against distanceThreshold above and fallThreshold below.
        double offset = move.getOffset();
        // The ground state here comes from getMovement(), not from getLocationData() as in
        // flagMovement and checkVelocity.
        boolean grounded = data.getMovement().isOnGround();

        // Counts consecutive grounded moves per player; any airborne move clears the count, so it
        // never carries across a jump.
        if (grounded) {
            violationCounts.put(uuid, violationCounts.getOrDefault(uuid, 0) + 1);
        } else {
            violationCounts.remove(uuid);
        }

        int violations = violationCounts.containsKey(uuid) ? violationCounts.get(uuid) : 0;
        // Nothing is judged until the fourth grounded move in a row (count 4 or more).
        if (violations <= 3) {
            return false;
        }

        // Too far only counts once the tracked level is high enough; otherwise fall back to the lower bound
        boolean tooFar = offset > this.distanceThreshold && data.getTracker().getLevel() > 5;
        // Flags when the offset is either above the distance bound (at tracker level 6 or more) or
        // below the fall bound.
        if (!tooFar && !(offset < this.fallThreshold)) {
            return false;
        }

        // With the default bounds, an offset of 0.2 at tracker level 6 flags, the same offset at
        // level 5 does not, and an offset of -0.2 flags at any level.
        String alertName = Converter.translate(decrypt(1419850082 ^ 1419840229, 797554697 ^ 797557883, key));
        String[] ld = new String[1];
        ld[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.format(
                decrypt(669442891 ^ 669440207, -1861992395 ^ -1862000133, key)) + offset;
        // ld.length is 1, which matches the single detail.
        flag(data, move, alertName, null, ld.length, ld);
        return true;
    }

    /**
     * Stores the ground, angle, teleport and flag times for one move under the player's UUID.
     * Every timestamp written is the caller's now value.
     */
    private void recordMove(boolean ground, boolean onGround, MoveEvent move, UUID uuid, long now, double angle) {
        if (onGround) {
            this.activeUuids.add(uuid);
            this.lastGroundTime.put(uuid, now);
        } else {
            this.activeUuids.remove(uuid);
        }
        // The angle is stored for both grounded and airborne moves.
        this.angleSums.put(uuid, angle);

        // Teleport time is recorded only when the first flag is false.
        if (!ground && move.isTeleport()) {
            this.lastTeleportTime.put(uuid, now);
        }
        if (move.isFlagged()) {
            this.flaggedTimes.put(uuid, now);
        }
    }

    @Override
    public boolean check(Event event) {
        // The PlayerData comes from the event itself, and every check below receives the same
        // instance.
        PlayerData data = event.getPlayerData();
        // Short-circuit order: the first check that returns true skips all later ones, so
        // reordering changes which check can flag a move.
        return this.handleMove(event, data) || this.flagMovement(event, data) || this.checkVelocity(event, data)
                || this.checkOffset(event, data) || this.checkMove(event, data);
    }

    private Prediction predictLinear(double motion, double secondary) {
        // For example, motion 1.0 predicts 0.891941 + 0.025401 = 0.917342.
        return new Prediction(this, 0.891941 * motion + 0.025401, secondary);
    }

    // Friction-damped prediction; the flag selects the smaller acceleration
    private Prediction predictWithFriction(double motion, double secondary, double factor, boolean slow) {
        // slow picks 0.0083156, the same pair of accelerations that predictAirborneSprint uses.
        double acceleration = slow ? 0.0083156 : 0.041578;
        // The added term equals factor times acceleration, so factor 1.0 adds exactly 0.041578 (or
        // 0.0083156 when slow), plus 1e-06.
        return new Prediction(this, 0.91 * motion + (acceleration + (factor - 1.0) * acceleration) + 1e-06, secondary);
    }
}
