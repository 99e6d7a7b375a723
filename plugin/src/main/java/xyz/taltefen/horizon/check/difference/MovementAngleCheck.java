/*
 * Flags airborne horizontal movement whose direction turns sharply from one move to the next. Each
 * move event builds a flat direction vector from the from and to locations, runs it through a
 * chain of exemptions, and compares it with the vector stored for that player on the previous
 * qualifying move. An angle above the limit, if the player's threshold data reports it exceeded,
 * adds a violation with a drag cancel action, while smaller angles decay the player's violation
 * level. The per-player vector map must be cleared through clearPlayer when a player leaves.
 */
package xyz.taltefen.horizon.check.difference;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.ThresholdData;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;

public class MovementAngleCheck extends Check {

    // 存储每个玩家上一次移动向量的映射
    private final Map<UUID, Vector> lastVectors = new HashMap<>();

    // 存储所有字符串的数组
    private static final String[] strings;
    public static boolean halted;

    static {
        // Decodes the packed string table, chunk by chunk, in two parts
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int pos = 0;
        String s = StringDecoder.decryptString("", -864905772);
        int length = s.length();
        int chunkSize = 12;
        int startPos = -1;
        boolean secondPart = false;
        while (true) {
            startPos++;
            char[] array = s.substring(Math.min(startPos, length), Math.min(startPos + chunkSize, length)).toCharArray();
            for (int i = 0; i < array.length; i++) {
                // XOR decryption with different keys
                int key;
                switch (i % 7) {
                    case 0:
                        key = 38;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 54;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 109;
                        break;
                }
                array[i] = (char) (array[i] ^ key);
            }
            decoded[pos++] = new String(array).intern();
            startPos += chunkSize;
            if (startPos < length) {
                chunkSize = s.charAt(startPos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Parse next string part
            s = StringDecoder.decryptString("", -1590166569);
            length = s.length();
            chunkSize = 2;
            startPos = -1;
            secondPart = true;
        }
        strings = decoded;
    }

    public MovementAngleCheck(SpeedCheck parent) {
        super(parent, 0.995F);
    }

    @Override
    public void clearPlayer(UUID uuid) {
        // Without removal a returning player would be compared against a stale direction; after
        // removal the first move hits the no-previous-direction branch and only stores a vector.
        lastVectors.remove(uuid);
    }

    @Override
    public void handleMove(MoveEvent event) {
        int count = CheckState.count;
        User user = event.getUser();
        Player player = user.getPlayer();
        UUID uuid = player.getUniqueId();
        Location lastLoc = event.getFrom();
        Location loc = event.getTo();
        // Y is zeroed so jumping or falling does not change the measured direction, only the
        // horizontal heading.
        Vector vector = new Vector(loc.getX() - lastLoc.getX(), 0.0, loc.getZ() - lastLoc.getZ());
        // Squared horizontal distance, compared below against 0.015, which is about 0.122 blocks;
        // for example a move of 0.1 on X and 0.1 on Z gives 0.02 and is checked.
        double dist2 = Math.pow(loc.getX() - lastLoc.getX(), 2) + Math.pow(loc.getZ() - lastLoc.getZ(), 2);
        // Plain absolute difference with no wrap-around, so turning from 350 to 10 degrees gives
        // 340 and falls into the flicking exemption.
        double diffYaw = Math.abs(lastLoc.getYaw() - loc.getYaw());
        // The whole check, including storing the vector, runs only while the shared counter is
        // zero.
        if (count == 0) {
            if (user.inVehicle) {
                // Exempt horses and boats
            } else if (user.inWater) {
                // Exempt water
            } else if (event.isIgnored()) {
                // Exempt ignored movements
            } else if (!(dist2 > 0.015)) {
                // Only care if we've moved enough to justify
            } else if (user.inLava) {
                // Exempt lava
            } else if (user.canFly) {
                // Exempt creative flyers
            } else if (player.isOnGround()) {
                // Exempt players on ground
            } else if (user.isBlocked()) {
                // Exempt blocked players
            } else if (!(diffYaw < 60)) {
                // Exempt high yaw difference movements (flicking)
            } else {
                // Vector.angle returns radians; with no stored vector it compares against a zero
                // vector, which gives an unusable result, but that value is never used because the
                // containsKey branch below catches that case first.
                double angle = vector.angle(lastVectors.getOrDefault(uuid, new Vector(0, 0, 0)));
                if (BlockUtil.isSolid(loc)) {
                    // We don't care here
                } else if (BlockUtil.isLiquid(lastLoc.clone().add(0, -0.3, 0))) {
                    // We don't care when touching liquid
                } else if (BlockUtil.isSolid(loc.clone().add(0, 1, 0))) {
                    // Exempt blocks above the head
                } else if (user.inLava) {
                    // We need to double-check with lava
                } else if (!lastVectors.containsKey(uuid)) {
                    // No previous direction to compare with
                } else if (angle > 0.2) {
                    // We only accept a 11 degree difference in movement angle
                    ThresholdData data = user.getThresholdData();
                    // A violation is added only when the threshold data reports the limit exceeded
                    // for this key with the arguments 3 and 600, so isolated sharp turns do not
                    // flag on their own.
                    if (data.exceeds(strings[0], 3, 600L)) {
                        addViolation(event, user, strings[3], CancelAction.DRAG,
                                new String[]{strings[1] + angle, strings[2] + dist2});
                    }
                } else {
                    // A move within the angle limit lowers the player's violation level.
                    decay(user);
                    if (halted) {
                        throw null;
                    }
                }
            }
            // Save the movement direction
            lastVectors.put(uuid, vector);
        }
        if (!Event.enabled) return;
        CheckState.count = count + 1;
        return;
    }
}
