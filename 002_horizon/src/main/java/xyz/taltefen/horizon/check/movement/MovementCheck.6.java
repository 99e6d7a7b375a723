package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;

public class MovementCheck extends Check {

    private Set<UUID> activeUuids = new HashSet<>();
    private Map<UUID, Integer> violationCounts;
    private double fallThreshold;
    private double distanceThreshold;

    private Map<UUID, Double> angleSums = new HashMap<>();
    private Map<UUID, Long> lastTeleportTime = new HashMap<>();
    private Map<UUID, Long> lastGroundTime;
    private Map<UUID, Long> flaggedTimes;

    public static boolean guardFlag;
    private static final String[] stringTable;

    private boolean checkOffset(Event event, PlayerData data) {
        int key = 1035231421 ^ 1035217100;
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        MoveEvent move = (MoveEvent) event;
        UUID uuid = data.getPlayer().getUniqueId();
        double offset = move.getOffset();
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

        String alertName = Converter.translate(decrypt(1419850082 ^ 1419840229, 797554697 ^ 797557883, key));
        String[] ld = new String[1];
        ld[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.format(
                decrypt(669442891 ^ 669440207, -1861992395 ^ -1862000133, key)) + offset;
        flag(data, move, alertName, null, ld.length, ld);
        return true;
    }

    private void recordMove(boolean ground, boolean onGround, MoveEvent move, UUID uuid, long now, double angle) {
        if (onGround) {
            this.activeUuids.add(uuid);
            this.lastGroundTime.put(uuid, now);
        } else {
            this.activeUuids.remove(uuid);
        }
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
        double acceleration = slow ? 0.0083156 : 0.041578;
        // The added term equals factor times acceleration, so factor 1.0 adds exactly 0.041578 (or
        // 0.0083156 when slow), plus 1e-06.
        return new Prediction(this, 0.91 * motion + (acceleration + (factor - 1.0) * acceleration) + 1e-06, secondary);
    }
}
