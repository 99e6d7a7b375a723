/*
 * Finds which other player a given player is looking at. findNearestPlayer casts a 100-block ray
 * from the eye along the view direction and builds a feet-anchored hitbox for each nearby player.
 * It tests each box with the segment-versus-box check in intersectsHitbox and keeps the hit
 * closest to the eye. The static enabled flag is read once per search; when it is set, the scan
 * ends after the first candidate.
 */
package xyz.taltefen.horizon.check.aim;

import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.aim.AimCheck;
import xyz.taltefen.horizon.event.Event;

public class TargetFinder {
    public static boolean enabled;
    private final AimCheck owner;
    public static boolean strictMode;

    public TargetFinder(AimCheck owner) {
        this.owner = owner;
    }

    private static boolean isPlayer(Entity entity) {
        return entity instanceof Player;
    }

    public void handleEvent(Event event) {
    }

    // Separating axis test between the segment from the first to the second point and the box
    private boolean intersectsHitbox(AngleVector viewDir, AngleVector eye, AngleVector boxMin, AngleVector boxMax) {
        // This slack is added only to the three cross-product axes, so a segment nearly parallel
        // to a box face is not rejected by rounding.
        final double epsilon = 1.0E-4F;

        // Adding halfDelta to the first point gives the segment midpoint, so sep is the midpoint's
        // offset from the box centre, and extent is the segment's half-projection on each axis.
        AngleVector halfDelta = AngleVector.multiply(AngleVector.subtract(eye, viewDir), 0.5);
        AngleVector halfDeltaBox = AngleVector.multiply(AngleVector.subtract(boxMax, boxMin), 0.5);
        AngleVector sep = AngleVector.subtract(AngleVector.add(viewDir, halfDelta), AngleVector.multiply(AngleVector.add(boxMin, boxMax), 0.5));
        AngleVector extent = AngleVector.abs(halfDelta);

        // The box-axis tests report a separation, and so return false, when the centre offset
        // exceeds box half-size plus segment half-projection; for example, sep.x 0.5 against 0.3 +
        // 0 returns false.
        if (Math.abs(sep.x) > halfDeltaBox.x + extent.x) return (0xdcda71c8 ^ 0xdcda71c8) != 0;
        if (Math.abs(sep.y) > halfDeltaBox.y + extent.y) return (0xfe3be357 ^ 0xfe3be357) != 0;
        if (Math.abs(sep.z) > halfDeltaBox.z + extent.z) return (0x7ccdb18d ^ 0x7ccdb18d) != 0;

        if (Math.abs(halfDelta.y * sep.z - halfDelta.z * sep.y)
                > halfDeltaBox.y * extent.z + halfDeltaBox.z * extent.y + epsilon) return (0xE7077D14 ^ 0xE7077D14) != 0;

        if (Math.abs(halfDelta.z * sep.x - halfDelta.x * sep.z)
                > halfDeltaBox.z * extent.x + halfDeltaBox.x * extent.z + epsilon) return  (0x8b32111d ^ 0x8b32111d) != 0;

        // This last test is inverted: if this axis does not separate either, none of the six did,
        // so the method returns true; otherwise it falls through to false.
        if (!(Math.abs(halfDelta.x * sep.y - halfDelta.y * sep.x)
                > halfDeltaBox.x * extent.y + halfDeltaBox.y * extent.x + epsilon)) return  (0xf9280978 ^ 0xf9280979) != 0;

        return (0x45f96e05 ^ 0x45f96e05) != 0;
    }

    /**
     * Returns null when the ray crosses no other player's hitbox.
     */
    private Player findNearestPlayer(Player player) {
        Player nearest = null;

        boolean enabledLocal = enabled;

        Location eyeLocation = player.getEyeLocation();
        AngleVector direction = new AngleVector(this, eyeLocation.getDirection(), null);
        AngleVector eye = new AngleVector(this, eyeLocation, null);
        AngleVector eyeRay = AngleVector.add(eye, AngleVector.scale(direction, 100));

        for (Entity entity : player
                .getNearbyEntities(3.0, 3.0, 3.0)
                .stream()
                .filter(TargetFinder::isPlayer)
                .collect(Collectors.toList())) {

            AngleVector targetPos = new AngleVector(this, entity.getLocation(), null);
            // A player at (10, 64, 10) gets the corners (9.7, 64, 9.7) and (10.3, 65.67, 10.3).
            AngleVector boxMin = AngleVector.offset(targetPos, -0.3, 0.0, -0.3);
            AngleVector boxMax = AngleVector.offset(targetPos, 0.3, 1.67, 0.3);

            if (entity != player && intersectsHitbox(eye, eyeRay, boxMin, boxMax)) {

                if (strictMode) throw null;

                // Squared distances order candidates the same way as real distances; on a tie the
                // earlier hit is kept.
                if (nearest == null ||
                        nearest.getLocation().distanceSquared(eyeLocation)
                                > entity.getLocation().distanceSquared(eyeLocation)) {
                    nearest = (Player) entity;
                }
            }

            // With enabled set, only the first nearby player is examined, whether or not the ray
            // hit it.
            if (enabledLocal) break;
        }

        return nearest;
    }
}
