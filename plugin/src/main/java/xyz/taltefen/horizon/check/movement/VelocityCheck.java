/*
 * Compares each horizontal move with the horizontal part of the look direction and scores the gap,
 * dividing it down when the move's heading or speed changed from the previous offset.
 * previousOffsets holds each player's last horizontal offset; handleMove replaces it after each
 * move that passes the early exits, and removePlayer drops it. The flag goes through the teleport
 * tracker under strings[1], and otherwise the check state is reset. The static block fills strings
 * from two sources through unpack, which undoes a 7-position repeating XOR mask.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.movement.MovementCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.tracking.PlayerData;

// Flags horizontal movement that strays from the look direction without a change in motion to explain it
public class VelocityCheck extends Check {
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        // unpack returns the next free index, so the second source continues where the first one
        // stopped.
        int count = unpack(StringDecoder.decryptString("", -695450021), 2, decoded, 0);
        unpack(StringDecoder.decryptString("", 1544622200), 2, decoded, count);
        strings = decoded;
    }

    public static boolean tampered;
    private final Map<UUID, Vector> previousOffsets = new HashMap<>();

    public VelocityCheck(MovementCheck parent) {
        super(parent, 0.999F);
    }

    // Reads length-prefixed chunks from the data and unmasks each into the array
    private static int unpack(String data, int firstLength, String[] out, int index) {
        // The first chunk spans firstLength chars from position 0; each later chunk is preceded by
        // one char giving its length. With firstLength 2, chars 0–1 form the first chunk and char
        // 2 gives the next chunk's length, which starts at 3.
        int length = data.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= mask(i);
            }
            out[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    /**
     * The key depends only on the index within a chunk, so every chunk restarts the key cycle at
     * 0x6c.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 0x6c;
            case 1:
                return 0x29;
            case 2:
                return 0x4a;
            case 3:
                return 0x61;
            case 4:
                return 0x29;
            case 5:
                return 0x5a;
            default:
                return 0x1b;
        }
    }

    public void removePlayer(UUID uuid) {
        previousOffsets.remove(uuid);
    }

    /**
     * Turns yaw and pitch in degrees into a unit vector: yaw 0 with pitch 0 gives (0, 0, 1), and
     * yaw 90 gives (-1, 0, 0).
     */
    private Vector directionFromAngles(float yaw, float pitch) {
        Vector vector = new Vector();
        yaw = (float) Math.toRadians(yaw);
        pitch = (float) Math.toRadians(pitch);
        vector.setY(-ImplFactory.getInstance().sin(pitch));
        double xz = ImplFactory.getInstance().cos(pitch);
        vector.setX(-xz * ImplFactory.getInstance().sin(yaw));
        vector.setZ(xz * ImplFactory.getInstance().cos(yaw));
        return vector;
    }

    public void handleMove(MovementEvent event) {
        PlayerData playerData = event.getData();
        Player player = playerData.getPlayer();

        if (!playerData.chunkLoaded || playerData.inWater) {
            return;
        }

        if (playerData.hasElapsedWithin(3, 1000L)) {
            return;
        }
        UUID uuid = player.getUniqueId();

        Vector lookDirection = directionFromAngles(event.getLocation2().getYaw(), event.getLocation2().getPitch());
        // setY(0) changes lookDirection in place and returns it; the result is not normalized, but
        // angle() ignores length.
        Vector look = lookDirection.setY(0);

        Vector offset = new Vector(
                event.getLocation2().getX() - event.getPreviousLocation().getX(),
                0.0,
                event.getLocation2().getZ() - event.getPreviousLocation().getZ()
        );

        // With no stored offset yet, the player's current velocity with Y set to 0 serves as the
        // previous offset.
        Vector prev = previousOffsets.getOrDefault(uuid, player.getVelocity().clone().setY(0));
        double magPrev = prev.length();
        double magOffset = offset.length();

        // Relative speed change: 0.3 against 0.2 gives 0.5; if exactly one length is 0, the
        // division gives infinity, which is capped at 1.
        double diffMag = Math.max(magPrev, magOffset) / Math.min(magPrev, magOffset) - 1;
        if (Double.isInfinite(diffMag)) diffMag = 1;

        double angleDifference = offset.angle(prev);

        // With the same heading and speed as before, the divisor is 1, so a move 2.5 rad from the
        // look direction scores 2.5 and passes 2.0. An angle change of 0.2 makes the divisor 2,
        // and the score drops to 1.25.
        double score = look.angle(offset) / (5 * (angleDifference + diffMag) + 1);

        // Gliding uses the lower threshold of 1.1 instead of 2.0.
        double threshold = playerData.gliding ? 1.1 : 2.0;

        // Even above the threshold, it flags only when the tracker reports strings[1] over 6
        // within 600 ms.
        if (score > threshold && playerData.getTeleportTracker().isOverLimitWithin(strings[1], 6, 600L)) {
            addViolation(event, playerData, strings[3], MotionType.DRAG,
                    new String[]{strings[0] + playerData.gliding, strings[2] + score});
        } else {
            reset(playerData);
        }
        previousOffsets.put(uuid, offset);
    }
}
