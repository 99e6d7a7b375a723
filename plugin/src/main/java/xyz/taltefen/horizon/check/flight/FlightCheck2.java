/*
 * Flags vertical movement that rises faster than a per-player prediction carried over from the
 * previous move. Each move goes through onMove, which either stores the observed deltaY as the
 * next prediction in states it skips, or compares deltaY with the stored value and advances that
 * value one gravity step. The three per-player collections are shared across calls and kept in
 * step: every reset writes all three, and removePlayer drops the player from each. A rise is
 * flagged only when airborne and not excused by a collision probe or a touched block.
 */
package xyz.taltefen.horizon.check.flight;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.fly.FlyCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class FlightCheck2 extends Check {
    private static final String[] STRINGS;

    static {
        // Two encoded sources, each a chain of chunks; the char after a chunk gives the next chunk's length
        final String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        for (int source = 0; source < 2; source++) {
            final String data = source == 0
                    ? StringDecoder.decryptString("", -1966479216)
                    : StringDecoder.decryptString("", -1932637208);
            final int length = data.length();
            int chunkLength = 2;
            // Starting at -1 makes the first increment land on 0, so the first chunk is the
            // opening two chars; later increments step over the length char.
            int pos = -1;
            while (true) {
                pos++;
                final char[] chars = data.substring(Math.min(pos, length), Math.min(pos + chunkLength, length)).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    // The XOR key cycles through seven values by position within the chunk and
                    // restarts for every chunk.
                    switch (j % 7) {
                        case 0:
                            key = 0x49;
                            break;
                        case 1:
                            key = 0x59;
                            break;
                        case 2:
                            key = 0x63;
                            break;
                        case 3:
                            key = 0x34;
                            break;
                        case 4:
                            key = 0x17;
                            break;
                        case 5:
                            key = 0x7b;
                            break;
                        default:
                            key = 0x32;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                decoded[count++] = new String(chars).intern();
                if ((pos += chunkLength) >= length) break;
                chunkLength = data.charAt(pos);
            }
        }
        STRINGS = decoded;
    }

    /**
     * Expected vertical delta for each player's next move, compared with the actual deltaY in
     * onMove.
     */
    private final Map<UUID, Double> yVelocities = new HashMap<>();
    /**
     * Players whose upward moves no longer reset the prediction to the jump value; every reset
     * removes them.
     */
    private final Set<UUID> exemptPlayers = new HashSet<>();
    /**
     * Counts consecutive passing moves; held at 1 while the player is in exemptPlayers.
     */
    private final Map<UUID, Integer> airTicks = new HashMap<>();

    public FlightCheck2(final FlyCheck parent) {
        super(parent, 0.995F);
    }

    @Override
    public void removePlayer(final UUID uuid) {
        yVelocities.remove(uuid);
        exemptPlayers.remove(uuid);
        airTicks.remove(uuid);
    }

    @Override
    public void onMove(final MovementEvent event) {
        final PlayerData data = event.getData();
        final Player player = data.getPlayer();
        final UUID uuid = player.getUniqueId();

        final double deltaY = event.getTo().getY() - event.getFrom().getY();

        if (data.isExempted()) return;

        // In these states the observed delta becomes the prediction and the jump state is cleared,
        // so checking restarts from real motion once they end.
        if (data.gliding || data.chunkLoaded || data.inBed || data.climbing || data.inVehicle || data.elytraGliding || data.invulnerable || data.onIce) {
            yVelocities.put(uuid, deltaY);
            exemptPlayers.remove(uuid);
            airTicks.put(uuid, 0);
            return;
        }

        if (data.getPlayerInfo().getGameMode().getId() != 0
                || data.happenedWithin(1, 500L)
                || data.happenedWithin(2, 500L)
                || event.isTeleport()
                || player.isSleeping()
                || ImplFactory.getProvider().isRiptiding(player)
                || ImplFactory.getProvider().isLevitating(player)
                || ImplFactory.getProvider().isSlowFalling(player)) {
            yVelocities.put(uuid, deltaY);
            exemptPlayers.remove(uuid);
            airTicks.put(uuid, 0);
            return;
        }

        // A rise from a non-exempt player counts as a fresh jump: 0.42 plus 0.1 per amplifier
        // level, so amplifier 1 gives 0.52.
        if (!exemptPlayers.contains(uuid) && deltaY > 0) {
            yVelocities.put(uuid, 0.42 + data.getEffectAmplifier(STRINGS[3]) * 0.1);
        }

        // These overrides make deltaY - prevY zero, so this move cannot exceed the threshold.
        if (event.hasVelocity()) yVelocities.put(uuid, deltaY);
        if (data.resetVelocity) yVelocities.put(uuid, deltaY);

        // Read before the gravity step below, so the move is judged against the previous
        // prediction or the overrides above.
        double prevY = yVelocities.getOrDefault(uuid, 0.0);

        // When deltaY, motion y and prevY all sit within these tolerances of fixed values, the
        // observed delta is accepted as the prediction.
        if (Math.abs(deltaY + 0.07242780368044) < 0.01 && Math.abs(data.getMotion().y - 0.08307781780646) < 0.01 && Math.abs(prevY - 0.003016258111999881) < 0.001) {
            prevY = deltaY;
            yVelocities.put(uuid, deltaY);
        }

        // Outside water the prediction then advances as (prev - 0.08) * 0.98, so a 0.42 jump
        // expects 0.3332 next; a 0.45 move against prevY 0.42 differs by exactly 0.03 and passes
        // because the test is strict.
        double threshold = 0.03;

        // Swimming uses a fixed expectation of -0.007 and a near-zero margin, and returns when the
        // probe 0.03 below the destination collides.
        if (data.swimming) {
            yVelocities.put(uuid, -0.007);
            threshold = 0.000001;
            if (BlockUtil.collides(event.getTo().clone().add(0, -0.03, 0), -1, false, 0.02))
                return;
        } else yVelocities.put(uuid, (yVelocities.getOrDefault(uuid, 0.0) - 0.08) * 0.98);

        if (deltaY - prevY > threshold && event.isInAir()) {
            // Only level or falling moves get the probes: first at the start x/z with the end Y,
            // then at the start Y shifted back by this move's horizontal offset.
            if (deltaY <= 0.0) {
                final Location clone = event.getFrom().clone();
                clone.setY(event.getTo().getY());
                if (BlockUtil.collides(clone, deltaY, false, 0.02)) {
                    yVelocities.put(uuid, 0.0);
                    exemptPlayers.remove(uuid);
                    airTicks.put(uuid, 0);
                    return;
                }
                clone.setY(event.getFrom().getY());
                clone.setX(clone.getX() - (event.getTo().getX() - event.getFrom().getX()));
                clone.setZ(clone.getZ() - (event.getTo().getZ() - event.getFrom().getZ()));
                if (BlockUtil.collides(clone, deltaY, false, 0.02)) {
                    yVelocities.put(uuid, 0.0);
                    exemptPlayers.remove(uuid);
                    airTicks.put(uuid, 0);
                    return;
                }
            }
        } else {
            // A passing move marks the player exempt once an earlier passing move was counted, or
            // when rising while the start position collides.
            reward(data);
            if (exemptPlayers.contains(uuid)) airTicks.put(uuid, 0);
            final int ticks = airTicks.getOrDefault(uuid, 0);

            if (ticks >= 1 || deltaY > 0 && BlockUtil.collides(event.getFrom(), -1, true, 0.02)) {
                exemptPlayers.add(uuid);
            }
            airTicks.put(uuid, airTicks.getOrDefault(uuid, 0) + 1);
            return;
        }

        // A touched block excuses the move and resets all three collections.
        if (event.getTouchedBlock() != null) {
            yVelocities.put(uuid, 0.0);
            exemptPlayers.remove(uuid);
            airTicks.put(uuid, 0);
            return;
        }
        punish(event, data, STRINGS[1], MotionType.DRAG, new String[]{
                STRINGS[2] + deltaY,
                STRINGS[0] + prevY});
        // After a setback the next move is predicted from rest; otherwise from the flagged delta.
        yVelocities.put(uuid, this.getHandler().isSetback(data) ? 0.0 : deltaY);
    }
}
