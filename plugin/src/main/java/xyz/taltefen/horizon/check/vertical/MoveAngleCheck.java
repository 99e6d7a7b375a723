/*
 * Flags grounded moves whose horizontal step points away from the player's facing, with the angle
 * scaled down when step length or direction changed from the previous step. Each onMove compares
 * the new flat step with the flat facing vector and with the step stored for that UUID, falling
 * back to the player's flat velocity. Stored steps persist across calls until removeUser drops the
 * entry. Labels sent with a failure come from a static table built once when the class loads.
 */
package xyz.taltefen.horizon.check.vertical;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.movement.MovementPredictor;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class MoveAngleCheck {

    private static final String[] strings;

    public static boolean tampered;

    /**
     * Last flat step per player, written only when onMove passes every early return.
     */
    private final Map<UUID, Vector> lastVectors = new HashMap<>();
    private final SpeedCheck check;

    public MoveAngleCheck(SpeedCheck check) {
        this.check = check;
    }

    /**
     * Builds a direction from yaw and pitch, converted from degrees to radians, using NmsUtil's
     * sin and cos of each angle.
     */
    private Vector toVector(float yaw, float pitch) {
        Vector vector = new Vector();
        float rotX = (float) Math.toRadians(yaw);
        float rotY = (float) Math.toRadians(pitch);
        vector.setY(-NmsUtil.getInstance().sin(rotY));
        double xz = NmsUtil.getInstance().cos(rotY);
        vector.setX(-xz * NmsUtil.getInstance().sin(rotX));
        vector.setZ(xz * NmsUtil.getInstance().cos(rotX));
        return vector;
    }

    public void removeUser(UUID uuid) {
        this.lastVectors.remove(uuid);
    }

    public void onMove(MoveEvent event) {
        Event[] events = MovementPredictor.getEvents();
        final User user = event.getUser();
        final Player player = user.getPlayer();
        if (!user.isOnGround) return;
        final UUID uuid = player.getUniqueId();
        // Y is zeroed so only horizontal facing is compared with the horizontal step.
        final Vector lock = toVector(event.getTo().getYaw(), event.getTo().getPitch()).setY(0);
        final Vector motion = new Vector(event.getTo().getX() - event.getFrom().getX(), 0.0, event.getTo().getZ() - event.getFrom().getZ());
        final Vector last = this.lastVectors.getOrDefault(uuid, player.getVelocity().clone().setY(0));
        double flatLast = last.length();
        double flatMotion = motion.length();
        double theta = motion.angle(last);
        // Larger step length over smaller, minus one: lengths 0.2 and 0.3 give 0.5; one zero
        // length makes it infinite, and two zero lengths make it NaN.
        double delta = Math.max(flatLast, flatMotion) / Math.min(flatLast, flatMotion) - 1.0D;
        // Without buffered events the last motion is not stored either
        if (events == null) return;
        // An infinite ratio from a zero-length step is set to 1.0, so the divisor below stays
        // finite.
        if (Double.isInfinite(delta)) {
            if (tampered) throw null;
            delta = 1.0D;
        }
        // Angle between facing and step divided by five times the combined length and direction
        // change plus one; delta 0.5, theta 0.1 and an angle of 3.0 give 3.0 / 4.0 = 0.75.
        double set = lock.angle(motion) / (5.0D * (delta + theta) + 1.0D);
        if (!event.isInBubble()) {
            if (tampered) throw null;
            // Since the angle is at most pi, passing 2.0 needs a small combined change, while
            // strict users are held to 1.1.
            double limit = user.strict ? 1.1D : 2.0D;
            // The counter under the table's second label, with 6 and 600, is incremented only when
            // the limit is passed, and a fail is sent only when it returns true.
            if (set > limit && user.getThresholdData().incrementWithinWindow(strings[1], 6, 600L)) {
                this.check.fail(event, user, strings[2], CancelAction.DRAG, 1.5f,
                        new String[]{strings[0] + user.strict, strings[3] + set});
            }
        }
        lastVectors.put(uuid, motion);
    }

    static {
        // The string table is decoded from two blobs of length-prefixed segments
        String[] decoded = new String[4];
        // Slots that are never filled stay empty strings rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = StringDecoder.xorWithKey("", 538000070);
        int blobLength = blob.length();
        int segmentLength = 2;
        int position = -1;
        int key = 119;
        boolean lastBlob = false;
        while (true) {
            position++;
            // Each pass reads one segment; the char after it gives the next segment's length, and
            // each blob sets its own first length.
            char[] chars = blob.substring(Math.min(position, blobLength), Math.min(position + segmentLength, blobLength)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // Each char is XORed with the blob's key combined with a mask that cycles every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // Once the first blob is used up, decoding switches to the second with its own start
            // length and key, and stops when that one ends.
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
            } else if (lastBlob) {
                break;
            } else {
                blob = StringDecoder.xorWithKey("", 1678637322);
                blobLength = blob.length();
                segmentLength = 6;
                position = -1;
                key = 14;
                lastBlob = true;
            }
        }
        // The field is assigned only after both blobs are read, so indices 0 to 3 are set before
        // any onMove call.
        strings = decoded;
    }

}
