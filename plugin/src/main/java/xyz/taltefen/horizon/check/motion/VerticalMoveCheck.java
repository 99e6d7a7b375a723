/*
 * Predicts each player's vertical motion from the previous move and flags moves that rise further
 * than predicted. Outside cobweb, the prediction for the next move is (v - 0.08) * 0.98; inside
 * cobweb it is a small fixed fall. The state is reset while the player is in water or liquid, in a
 * vehicle, flying, sleeping or climbing. Three per-player collections carry state between moves:
 * the predicted delta, a set of players already airborne, and an air-move counter. The FlyCheck
 * host receives failures and decays violations on passing moves, and its threshold decides whether
 * the prediction is zeroed after a failure.
 */
package xyz.taltefen.horizon.check.motion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.utils.MathUtil;

public class VerticalMoveCheck {

    public static boolean killSwitch;
    private static final String[] strings;
    public static int counter;

    // Decodes the string table from two length-prefixed, xor-keyed sources.
    static {
        // Four slots: indices 0 and 1 prefix the reported delta and prediction, index 2 names the
        // effect read for the jump bonus, and index 3 is the failure label.
        String[] table = new String[4];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String source = StringDecoder.xorWithKey("", 1207244957);
        int length = source.length();
        // The first chunk of the first source is 2 chars and that of the second source is 4; later
        // chunks take their length from a prefix char.
        int chunkLength = 2;
        int index = -1;
        boolean lastSource = false;
        while (true) {
            index++;
            char[] chars = source.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            if (killSwitch) {
                throw null;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0 -> {
                        key = 42;
                        if (killSwitch) {
                            throw null;
                        }
                    }
                    case 1 -> {
                        key = 108;
                        if (killSwitch) {
                            throw null;
                        }
                    }
                    case 2 -> {
                        key = 21;
                        if (killSwitch) {
                            throw null;
                        }
                    }
                    case 3 -> {
                        key = 61;
                        if (killSwitch) {
                            throw null;
                        }
                    }
                    case 4 -> {
                        key = 102;
                        if (killSwitch) {
                            throw null;
                        }
                    }
                    case 5 -> {
                        key = 41;
                        if (killSwitch) {
                            throw null;
                        }
                    }
                    default -> key = 10;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            table[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = source.charAt(index);
                if (killSwitch) {
                    throw null;
                }
                continue;
            }
            if (lastSource) {
                break;
            }
            source = StringDecoder.xorWithKey("", 2069889439);
            length = source.length();
            chunkLength = 4;
            index = -1;
            lastSource = true;
        }
        strings = table;
    }

    /**
     * Predicted vertical delta for the next move, per player.
     */
    private final Map<UUID, Double> velocities = new HashMap<>();
    /**
     * Players who have passed an airborne move or jumped from the ground; while a player is in
     * this set, a rising move grants no new jump velocity.
     */
    private final Set<UUID> flagged = new HashSet<>();
    /**
     * Passing moves since the last reset; landing or a reset sets it to 0.
     */
    private final Map<UUID, Integer> airTicks = new HashMap<>();
    private final FlyCheck check;

    public VerticalMoveCheck(FlyCheck check) {
        int snapshot = counter;
        this.check = check;
        if (snapshot != 0) {
            Event.eventCount++;
        }
    }

    /**
     * Drops all three entries for the player.
     */
    public void onUuid(UUID uuid) {
        velocities.remove(uuid);
        flagged.remove(uuid);
        airTicks.remove(uuid);
    }

    public void handleMove(MoveEvent event) {
        int snapshot = counter;
        var user = event.getUser();
        Player player = user.getPlayer();
        var uuid = player.getUniqueId();
        var yDelta = event.getTo().getY() - event.getFrom().getY();

        if (player.isDead()) return;
        // reset takes the first condition that holds, and the later conditions are not evaluated
        // once it is true.
        boolean reset = user.wasInWater || user.inLiquid;
        if (!reset) {
            if (killSwitch) throw null;
            reset = player.isInsideVehicle();
        }
        if (!reset) {
            if (killSwitch) throw null;
            reset = user.hasFlightAbility();
        }
        if (!reset) {
            if (killSwitch) throw null;
            reset = player.isSleeping();
        }
        if (!reset) {
            if (killSwitch) throw null;
            reset = user.wasClimbing;
        }
        if (!reset) {
            if (killSwitch) throw null;
            // A rising move from a player not yet in flagged sets the prediction to 0.42 plus 0.1
            // times the amplifier returned for the effect.
            if (!flagged.contains(uuid)) {
                if (killSwitch) throw null;
                if (yDelta > 0D) {
                    if (killSwitch) throw null;
                    velocities.put(uuid, 0.42D + user.getPotionAmplifier(strings[2]) * 0.1D);
                    if (killSwitch) throw null;
                }
            }
            // Valid moves overwrite the prediction with the actual delta, so the motion read below
            // equals yDelta and the move passes.
            if (event.isMoveValid()) {
                velocities.put(uuid, yDelta);
                if (killSwitch) throw null;
            }
            // A teleport also arms speedTicks, so the moves that follow are accepted the same way
            // while it counts down.
            if (user.isTeleporting) {
                user.getSpeedData().speedTicks = -976441408 ^ -976441398;
                velocities.put(uuid, yDelta);
                if (killSwitch) throw null;
            }
            // Each move with speedTicks left decrements it and takes the actual delta as the
            // prediction.
            if (user.getSpeedData().speedTicks > 0) {
                user.getSpeedData().speedTicks -= 2089124929 ^ 2089124928;
                velocities.put(uuid, yDelta);
                if (killSwitch) throw null;
            }

            // motion is the prediction for this move, read before gravity advances the stored
            // value for the next one.
            double motion = velocities.getOrDefault(uuid, 0.0D);
            double threshold = 0.03;
            // Inside cobweb the stored prediction becomes a small fall and the allowed excess
            // shrinks to 0.000001; a player with ground just below returns here unchecked.
            if (BlockUtil.containsMaterial(event.getTo(), new Material[]{Material.WEB})) {
                velocities.put(uuid, -0.007);
                threshold = 0.000001;
                if (BlockUtil.isOnGround(event.getTo().clone().add(0, -0.03, 0), -1, false, 0.02)) return;
            } else {
                // Example: a prediction of 0.42 becomes (0.42 - 0.08) * 0.98 = 0.3332 for the next
                // move.
                velocities.put(uuid, (velocities.getOrDefault(uuid, 0.0) - 0.08D) * 0.98D);
            }

            // When isWithin holds for its two arguments, both the stored and the current
            // prediction are zeroed, so any rise of more than the threshold goes on to the failure
            // path.
            if (user.isWithin(-1523721071 ^ -1523721072, 0x3b1eba460e9f3c52L ^ 0x3b1eba460e9f3c36L)) {
                velocities.put(uuid, 0.0D);
                motion = 0.0D;
            }

            // Example: a prediction of 0.3332 and a delta of 0.40 give an excess of 0.0668, which
            // is over 0.03, so the move is examined as a failure.
            if (yDelta - motion > threshold) {

                // A move that does not rise can reach here only when the prediction was lower
                // still. Ground is tested first at the new height over the old horizontal
                // position, then at the old height shifted away from the destination by the
                // horizontal step; if either test finds ground, the state is reset instead of
                // failing.
                if (yDelta <= 0.0D) {
                    if (killSwitch) throw null;
                    var newLocFrom = event.getFrom().clone();
                    newLocFrom.setY(event.getTo().getY());
                    if (BlockUtil.isOnGround(newLocFrom, yDelta, false, 0.02)) {
                        velocities.put(uuid, 0.0D);
                        flagged.remove(uuid);
                        airTicks.put(uuid, 0);
                        return;
                    }
                    newLocFrom.setY(event.getFrom().getY());
                    newLocFrom.setX(newLocFrom.getX() - (event.getTo().getX() - event.getFrom().getX()));
                    newLocFrom.setZ(newLocFrom.getZ() - (event.getTo().getZ() - event.getFrom().getZ()));
                    if (BlockUtil.isOnGround(newLocFrom, yDelta, false, 0.02)) {
                        velocities.put(uuid, 0.0D);
                        flagged.remove(uuid);
                        airTicks.put(uuid, 0);
                        return;
                    }
                }

                // Moves that the event reports as in a bubble reset the state and pass.
                if (event.isInBubble()) {
                    velocities.put(uuid, 0.0D);
                    flagged.remove(uuid);
                    airTicks.put(uuid, 0);
                    return;
                }

                // The weight is 1 plus negativeDifference of the delta and the prediction, and the
                // details carry both values after their prefixes.
                check.fail(event, user, strings[3], CancelAction.DRAG, (float) (1.0 + MathUtil.negativeDifference(yDelta, motion)), new String[]{strings[0] + yDelta, strings[1] + motion});

                // Once the host's threshold is exceeded, the prediction is zeroed; below it, the
                // actual delta becomes the next prediction.
                if (check.exceedsThreshold(user)) {
                    if (killSwitch) throw null;
                    velocities.put(uuid, 0.0D);
                } else {
                    velocities.put(uuid, yDelta);
                }
                return;
            } else {
                // Passing moves lower the violation level on the host.
                check.decayViolation(user);

                // A flagged player's counter is set to 0 here, so after the increment below it
                // stays at 1.
                if (flagged.contains(uuid)) {
                    airTicks.put(uuid, -1153779995 ^ -1153779995);
                    if (killSwitch) throw null;
                }

                // A player joins flagged after one passing airborne move, or at once when rising
                // from a spot that counts as ground.
                boolean markFlagged = airTicks.getOrDefault(uuid, -1953819245 ^ -1953819245) >= 1;
                if (!markFlagged && yDelta > 0D) {
                    if (killSwitch) throw null;
                    markFlagged = BlockUtil.isOnGround(event.getFrom(), -1D, true, 0.02);
                    if (markFlagged && killSwitch) throw null;
                }
                if (markFlagged) {
                    flagged.add(uuid);
                    if (killSwitch) throw null;
                }

                airTicks.put(uuid, airTicks.getOrDefault(uuid, -1866531140 ^ -1866531140) + 1);
                reset = snapshot != 0;
            }
        }
        // A reset zeroes the prediction and clears flagged and the counter, so the next rising
        // move gets a fresh jump allowance.
        if (reset) {
            velocities.put(uuid, 0D);
            flagged.remove(uuid);
            airTicks.put(uuid, 0);
            if (killSwitch) throw null;
        }
        if (Event.eventCount != 0) {
            counter = snapshot + 1;
        }
    }
}
