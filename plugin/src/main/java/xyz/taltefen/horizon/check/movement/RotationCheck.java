/*
 * Flags airborne horizontal moves whose heading turns sharply from the previous move while the
 * player is boxed in by blocks that are not passable. Per player, lastVectors keeps the previous
 * horizontal movement vector; onMove overwrites it on every move, and removePlayer drops it.
 * onMove works out the horizontal direction, squared distance and yaw change, and skips the whole
 * test when any exemption holds. Otherwise it compares the new direction with the stored one and
 * either flags through the teleport tracker or resets the check state. The static block fills
 * strings, which holds the tracker key and the flag texts.
 */
package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class RotationCheck extends Check {
    /**
     * Only horizontal vectors are stored (Y is 0), so vertical motion never affects the turn
     * angle.
     */
    private final Map<UUID, Vector> lastVectors = new HashMap<>();

    public RotationCheck(SpeedCheck speedCheck) {
        super(speedCheck, 0.995f);
    }

    @Override
    public void removePlayer(UUID uuid) {
        lastVectors.remove(uuid);
    }

    @Override
    public void onMove(MovementEvent event) {
        // The counter is read before processing and written back as this value plus one at the
        // end, and only when Event2.mode is not 0.
        int counter = MoveCounter.count;
        PlayerData playerData = event.getPlayerData();
        Player player = playerData.getPlayer();
        UUID uuid = player.getUniqueId();
        Location from = event.getPreviousLocation();
        Location to = event.getLocation2();
        Vector direction = new Vector(to.getX() - from.getX(), 0, to.getZ() - from.getZ());
        // This is a squared distance, so the 0.015 cutoff below matches a move of about 0.122
        // blocks.
        double distance = Math.pow(to.getX() - from.getX(), 2) + Math.pow(to.getZ() - from.getZ(), 2);
        // The raw yaw difference is not wrapped, so a turn from 350 to 10 counts as 340 and fails
        // the under-60 requirement.
        double yawDiff = Math.abs(from.getYaw() - to.getYaw());
        // The negated OR means the body runs only when every exemption is false: not on ice,
        // chunkLoaded false, not in fluid, moved more than the cutoff, not gliding, not in bed,
        // not on the ground, flight not allowed, and yaw change under 60.
        if (!(playerData.onIce
                || playerData.chunkLoaded
                || event.isInFluid()
                || !(distance > 0.015)
                || playerData.gliding
                || playerData.inBed
                || player.isOnGround()
                || playerData.isFlyingAllowed()
                || !(yawDiff < 60))) {
            // Angle in radians; the zero-vector default only fills the variable, because the block
            // below also requires a stored vector.
            double diff = direction.angle(lastVectors.getOrDefault(uuid, new Vector(0, 0, 0)));
            // Flags only when the destination block is not passable, the block 0.3 below the start
            // gives no support, the block above the destination is not passable, and a previous
            // vector exists.
            if (!BlockUtil.isPassable(to)
                    && !BlockUtil.isSupported(from.clone().add(0, -0.3, 0))
                    && !BlockUtil.isPassable(to.clone().add(0, 1, 0))
                    && !playerData.gliding
                    && lastVectors.containsKey(uuid)) {
                // 0.2 radians is about 11.5 degrees of heading change between consecutive moves.
                if (diff > 0.2) {
                    // Over-limit is judged per key strings[3] with 3 and 600 ms, so single sharp
                    // turns are not flagged; the detail strings carry the angle and the squared
                    // distance.
                    if (playerData.getTeleportTracker().isOverLimitWithin(strings[3], 3, 600L)) {
                        flag(event, playerData, strings[1], MotionType.DRAG,
                                new String[]{strings[2] + diff, strings[0] + distance});
                    }
                } else {
                    resetState(playerData);
                }
            }
        }
        // Stored even for exempt moves, so the next comparison always uses the move just before
        // it.
        lastVectors.put(uuid, direction);
        if (Event2.mode != 0) {
            MoveCounter.count = counter + 1;
        }
    }

    private static final String[] strings;

    static {
        // each packed source holds length-prefixed parts, XOR-decoded with a key cycling over 7 positions
        String[] result = new String[4];
        java.util.Arrays.fill(result, "");
        int count = 0;
        String packed = StringDecoder.decryptString("", -1802710240);
        int limit = packed.length();
        int partLength = 2;
        int index = -1;
        boolean secondSource = false;
        while (true) {
            index++;
            char[] chars = packed.substring(Math.min(index, limit), Math.min(index + partLength, limit)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 83;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            result[count++] = new String(chars).intern();
            index += partLength;
            if (index < limit) {
                partLength = packed.charAt(index);
                continue;
            }
            // When the first source runs out, the loop switches once to the second source with a
            // fresh first-part length of 2, then stops when that one runs out too.
            if (secondSource) {
                break;
            }
            packed = StringDecoder.decryptString("", -1937016995);
            limit = packed.length();
            partLength = 2;
            index = -1;
            secondSource = true;
        }
        strings = result;
    }
}
