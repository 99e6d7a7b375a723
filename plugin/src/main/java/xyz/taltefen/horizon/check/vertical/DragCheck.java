/*
 * Flags airborne horizontal movement whose direction turns sharply from the same player's previous
 * move, reporting through the owning SpeedCheck. Each move builds a horizontal vector from its
 * from and to positions, compares its angle with the vector stored under the player's UUID, and
 * then stores the new vector. A failure needs all of the following: a squared horizontal distance
 * above 0.015, no exemption flags, no ground contact or flight ability, and a yaw change under 60.
 * It also needs no solid block at the checked points, a stored previous vector, an angle above 0.2
 * radians, and a threshold counter that accepts the hit. Entries leave the map only through
 * removeUser.
 */
package xyz.taltefen.horizon.check.vertical;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.ThresholdData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.speed.SpeedCheck;

public class DragCheck {

    private final SpeedCheck check;

    /**
     * Last horizontal movement per player UUID, always with Y set to 0.
     */
    private final Map<UUID, Vector> lastVectors = new HashMap<>();

    public DragCheck(final SpeedCheck check) {
        this.check = check;
    }

    public void onMove(final MoveEvent event) {
        final User user = event.getUser();
        final Player player = user.getPlayer();
        final Location from = event.getFrom();
        final Location to = event.getTo();
        final Vector vector = new Vector(to.getX() - from.getX(), 0.0, to.getZ() - from.getZ());
        // Squared distance, not distance: a move of 0.1 along X alone gives 0.01 and is skipped,
        // while 0.13 gives 0.0169 and is checked.
        final double dist = Math.pow(to.getX() - from.getX(), 2.0) + Math.pow(to.getZ() - from.getZ(), 2.0);
        // Raw difference without wrapping, so a turn from 350 to 10 degrees counts as 340 and ends
        // detection.
        final double diffY = Math.abs(from.getYaw() - to.getYaw());
        // Every exit from this block still records the current movement vector
        detection:
        {
            if (user.moveExempt || event.isInBubble()) {
                break detection;
            }
            if (dist > 0.015) {
                if (user.horizontalExempt) {
                    break detection;
                }
                if (user.airExempt) {
                    break detection;
                }
                if (player.isOnGround()) {
                    break detection;
                }
                if (user.hasFlightAbility()) {
                    break detection;
                }
                if (!(diffY < 60.0)) {
                    break detection;
                }
                // The zero-vector default only applies to a player with no stored vector, and that
                // case is rejected by the containsKey test before diff is compared.
                final double diff = vector.angle(this.lastVectors.getOrDefault(player.getUniqueId(), new Vector(0, 0, 0)));
                // A solid block at the destination, 0.3 below the start or 1 above the destination
                // ends detection, so moves against floors, ceilings or inside blocks are not
                // judged.
                if (BlockUtil.isSolid(to)) {
                    break detection;
                }
                if (BlockUtil.isSolid(from.clone().add(0.0, -0.3, 0.0))) {
                    break detection;
                }
                if (BlockUtil.isSolid(to.clone().add(0.0, 1.0, 0.0))) {
                    break detection;
                }
                if (user.horizontalExempt) {
                    break detection;
                }
                if (!this.lastVectors.containsKey(player.getUniqueId())) {
                    break detection;
                }
                // Vector.angle gives radians: a move along X after one along Z gives about 1.571
                // and passes, while a turn of about 11 degrees, 0.19 radians, does not.
                if (!(diff > 0.2)) {
                    break detection;
                }
                final ThresholdData data = user.getThresholdData();
                // Reached only after every other condition holds, so only qualifying moves feed
                // this counter, with 3 and 600L as its arguments.
                if (!data.incrementWithinWindow(strings[0], 3, 600L)) {
                    break detection;
                }
                // The detail strings carry the angle and the squared distance appended to their
                // labels.
                this.check.fail(event, user, strings[2], CancelAction.DRAG, 1.0f,
                        new String[]{strings[3] + diff, strings[1] + dist});
            }
        }
        this.lastVectors.put(player.getUniqueId(), vector);
    }

    public void removeUser(final UUID uuid) {
        this.lastVectors.remove(uuid);
    }

    public static boolean disabled;

    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed segments
    static {
        final String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int ob = 0;
        String data = StringDecoder.xorWithKey("", 304915433);
        int length = data.length();
        // The first block starts with a 12-character segment and base key 65, the second with 6
        // and 125. Each character is XOR-ed with the base key combined with the cycled mask.
        int iterationState = 12;
        int offset = -1;
        int key = 65;
        boolean secondBlock = false;
        while (true) {
            final String segment = data.substring(Math.min(++offset, length), Math.min(offset + iterationState, length));
            final char[] nibbles = segment.toCharArray();
            for (int j = 0; j < nibbles.length; ++j) {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                nibbles[j] = (char) (nibbles[j] ^ (key ^ mask));
            }
            decoded[ob++] = new String(nibbles).intern();
            if ((offset += iterationState) < length) {
                iterationState = data.charAt(offset);
                continue;
            }
            // When the first block runs out, the loop reloads state for the second; when the
            // second runs out, it exits, with both blocks filling the same four slots.
            if (secondBlock) {
                break;
            }
            data = StringDecoder.xorWithKey("", 1175956979);
            length = data.length();
            iterationState = 6;
            offset = -1;
            key = 125;
            secondBlock = true;
        }
        strings = decoded;
    }
}
