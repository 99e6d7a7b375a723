package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;

/**
 * Per-player state is kept in maps keyed by UUID, so every entry for a player lives under the same
 * key.
 */
public class MovementCheck extends Check {

    private Map<UUID, Double> lastDistances = new HashMap<>();
    private Map<UUID, Long> lastGroundTime = new HashMap<>();
    private Map<UUID, Double> accumulatedDistance = new HashMap<>();
    private Map<UUID, Long> lastFlagTime = new HashMap<>();
    private Map<UUID, Vector> lastMovements = new HashMap<>();
    private double angleThreshold;
    private double fallThreshold;
    private Map<UUID, Long> flaggedTimes = new HashMap<>();
    private Map<UUID, Integer> violationCounts = new HashMap<>();
    // When set, the check methods throw instead of running
    public static boolean trapFlag;
    private Map<UUID, Double> prevVerticalSpeed = new HashMap<>();
    private static final String[] encodedStrings;
    private double distanceThreshold;

    @Override
    public boolean check(Event event, PlayerData data) {
        // The flag is read once, so every later test in this call sees the same value even if
        // ControlFlags changes meanwhile.
        boolean flag = ControlFlags.enabled;
        int result;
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

    private DoubleDelta predictHorizontal(
        double previousHorizontalVelocity,
        double currentHorizontalVelocity,
        double knockbackModifier,
        boolean hasGroundControl
    ) {

        double acceleration = hasGroundControl ? 0.027718590886626253 : 0.1;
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
        double adjustedVelocity = previousHorizontalVelocity * 0.910001 + speedMultiplier;
        return new DoubleDelta(this, adjustedVelocity, currentHorizontalVelocity);
    }

    private DoubleDelta predictJump(
                                     double previousVerticalVelocity,
                                     double currentVerticalVelocity,
                                     boolean isJumpBoosted
    ) {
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

        return new DoubleDelta(this, expectedVelocity, currentHorizontalVelocity);
    }

    private DoubleDelta predictFalling(
            double verticalVelocity,
            double velocityChange) {
        verticalVelocity *= 0.910001;

        verticalVelocity += 0.026001;

        return new DoubleDelta(this, verticalVelocity, velocityChange);
    }

    private DoubleDelta predictAirborne(
                                         double previousHorizontalVelocity,
                                         double currentHorizontalVelocity,
                                         double angleModifier,
                                         boolean hasGroundControl
    ) {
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
        double baseAcceleration = hasGroundControl ? 0.0083156 : 0.041578;
        if (hasGroundControl && trapFlag) {
            throw null;
        }
        // As in predictFriction, this reduces to baseAcceleration * horizontalDrag.
        double acceleration = baseAcceleration + (horizontalDrag - 1.0) * baseAcceleration;

        double expectedVelocity = (previousHorizontalVelocity * 0.546) + acceleration + 0.000001;

        return new DoubleDelta(this, expectedVelocity, currentHorizontalVelocity);
    }

    private DoubleDelta predictSwimming(
            double verticalVelocity,
            double velocityChange,
            double friction
    ) {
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

        double expectedVelocity = (previousHorizontalVelocity * 0.546) + acceleration + 0.000001;

        return new DoubleDelta(this, expectedVelocity, currentHorizontalVelocity);
    }

    public MovementCheck() {
        super(CheckType.SPEED);
        int key = (int) ((long) -1731307442 ^ -1731310013);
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

}
