package xyz.taltefen.horizon.check.motion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.motion.MovementCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil$Event;
import xyz.taltefen.horizon.util.MathUtil;
import xyz.taltefen.horizon.util.NmsUtil;

public class VerticalMoveCheck {

    public static boolean killSwitch;
    private static final String[] strings;
    public static int counter;

    // Decodes the string table from two length-prefixed, xor-keyed sources.
    static {
        String[] table = new String[4];
        int count = 0;
        String source = DistanceUtil$Event.decode("", 1207244957);
        int length = source.length();
        int chunkLength = 2;
        int index = -1;
        boolean lastSource = false;
        while (true) {
            index++;
            char[] chars = source.substring(index, index + chunkLength).toCharArray();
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
            source = DistanceUtil$Event.decode("", 2069889439);
            length = source.length();
            chunkLength = 4;
            index = -1;
            lastSource = true;
        }
        strings = table;
    }

    private final Map<UUID, Double> velocities = new HashMap<>();
    private final Set<UUID> flagged = new HashSet<>();
    private final Map<UUID, Integer> airTicks = new HashMap<>();
    private final MovementCheck check;

    public VerticalMoveCheck(MovementCheck check) {
        int snapshot = counter;
        this.check = check;
        if (snapshot != 0) {
            Event.counter++;
        }
    }

    public void handleMove(MoveEvent event) {
        int snapshot = counter;
        var user = event.getUser();
        Player player = user.getPlayer();
        var uuid = player.getUniqueId();
        var yDelta = event.getTo().getY() - event.getFrom().getY();

        if (user.isDead()) return;
        boolean reset = user.inWater || user.inLava;
        if (!reset) {
            if (killSwitch) throw null;
            reset = player.isInsideVehicle();
        }
        if (!reset) {
            if (killSwitch) throw null;
            reset = user.flying;
        }
        if (!reset) {
            if (killSwitch) throw null;
            reset = player.isSleeping();
        }
        if (!reset) {
            if (killSwitch) throw null;
            reset = user.climbing;
        }
        if (!reset) {
            if (killSwitch) throw null;
            if (!flagged.contains(uuid)) {
                if (killSwitch) throw null;
                if (yDelta > 0D) {
                    if (killSwitch) throw null;
                    velocities.put(uuid, 0.42D + user.getEffectLevel(strings[2]) * 0.1D);
                    if (killSwitch) throw null;
                }
            }
            if (event.isJump()) {
                velocities.put(uuid, yDelta);
                if (killSwitch) throw null;
            }
            if (user.teleporting) {
                user.getVelocityData().ticks = -976441408 ^ -976441398;
                velocities.put(uuid, yDelta);
                if (killSwitch) throw null;
            }
            if (user.getVelocityData().ticks > 0) {
                user.getVelocityData().ticks -= 2089124929 ^ 2089124928;
                velocities.put(uuid, yDelta);
                if (killSwitch) throw null;
            }

            double motion = velocities.getOrDefault(uuid, 0.0D);
            double threshold = 0.03;
            if (BlockUtil.isInside(event.getTo(), new Material[]{Material.WEB})) {
                velocities.put(uuid, -0.007);
                threshold = 0.000001;
                if (NmsUtil.getNms().checkCollision(event.getTo().clone().add(0, -0.03, 0), -1, false, 0.02)) return;
            } else {
                velocities.put(uuid, (velocities.getOrDefault(uuid, 0.0) - 0.08D) * 0.98D);
            }

            if (user.hasDelay(-1523721071 ^ -1523721072, 0x3b1eba460e9f3c52L ^ 0x3b1eba460e9f3c36L)) {
                velocities.put(uuid, 0.0D);
                motion = 0.0D;
            }

            if (yDelta - motion > threshold) {

                if (yDelta < 0.0D) {
                    if (killSwitch) throw null;
                    var newLocFrom = event.getFrom().clone();
                    newLocFrom.setY(event.getTo().getY());
                    if (NmsUtil.getNms().checkCollision(newLocFrom, yDelta, false, 0.02)) {
                        velocities.put(uuid, 0.0D);
                        flagged.remove(uuid);
                        airTicks.put(uuid, 0);
                        return;
                    }
                    newLocFrom.setY(event.getFrom().getY());
                    newLocFrom.setX(newLocFrom.getX() - (event.getTo().getX() - event.getFrom().getX()));
                    newLocFrom.setZ(newLocFrom.getZ() - (event.getTo().getZ() - event.getFrom().getZ()));
                    if (NmsUtil.getNms().checkCollision(newLocFrom, yDelta, false, 0.02)) {
                        velocities.put(uuid, 0.0D);
                        flagged.remove(uuid);
                        airTicks.put(uuid, 0);
                        return;
                    }
                }

                if (event.getTeleportTo() != null) {
                    velocities.put(uuid, 0.0D);
                    flagged.remove(uuid);
                    airTicks.put(uuid, 0);
                    return;
                }

                check.flag(event, user, strings[3], CancelAction.DRAG, (float) (1.0 + MathUtil.difference(yDelta, motion)), new String[]{strings[0] + yDelta, strings[1] + motion});

                if (check.shouldCancel(user)) {
                    if (killSwitch) throw null;
                    velocities.put(uuid, 0.0D);
                } else {
                    velocities.put(uuid, yDelta);
                }
                return;
            } else {
                check.update(user);

                if (flagged.contains(uuid)) {
                    airTicks.put(uuid, -1153779995 ^ -1153779995);
                    if (killSwitch) throw null;
                }

                boolean markFlagged = airTicks.getOrDefault(uuid, -1953819245 ^ -1953819245) >= 1;
                if (!markFlagged && yDelta > 0D) {
                    if (killSwitch) throw null;
                    markFlagged = NmsUtil.getNms().checkCollision(event.getFrom(), -1D, true, 0.02);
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
        if (reset) {
            velocities.put(uuid, 0D);
            flagged.remove(uuid);
            airTicks.put(uuid, 0);
            if (killSwitch) throw null;
        }
        if (Event.counter != 0) {
            counter = snapshot + 1;
        }
    }
}
