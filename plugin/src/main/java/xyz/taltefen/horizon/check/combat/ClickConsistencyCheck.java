/*
 * Flags attack streams whose click rate is both high and unusually steady. For each player UUID,
 * every non-INTERACT hit records the gap since that player's previous hit, read from
 * FallingBlockSweeper.currentTick(). Once 20 gaps are held, each further hit turns them into an
 * average clicks-per-second figure and checks the spread of recent averages. The three maps keep
 * this state until clearPlayer drops a player's entries.
 */
package xyz.taltefen.horizon.check.combat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.impl.CheckConfig;
import xyz.taltefen.horizon.event.combat.ActionType;
import xyz.taltefen.horizon.event.combat.EntityHitEvent;
import xyz.taltefen.horizon.tasks.FallingBlockSweeper;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class ClickConsistencyCheck extends Check {
    private final Map<UUID, List<Double>> deviations = new HashMap<>();
    private final Map<UUID, List<Long>> timestamps = new HashMap<>();
    private final Map<UUID, Long> lastHitTimes = new HashMap<>();

    public ClickConsistencyCheck(CheckConfig config) {
        super(config, 0.99f);
    }

    @Override
    public void checkAttack(EntityHitEvent event) {
        if (event.getAction() == ActionType.INTERACT) return;

        PlayerData data = event.getPlayerData();
        UUID uuid = data.getPlayer().getUniqueId();

        // A player's first hit only sets the baseline, because no gap can be measured yet.
        if (!lastHitTimes.containsKey(uuid)) {
            lastHitTimes.put(uuid, FallingBlockSweeper.currentTick());
            return;
        }

        List<Long> times = timestamps.getOrDefault(uuid, new ArrayList<>());
        long timeDelta = FallingBlockSweeper.currentTick() - lastHitTimes.get(uuid);
        // A pause longer than 3 starts a new burst: the baseline moves, but the gap list is kept,
        // so the window still holds gaps from before the pause.
        if (timeDelta > (long) 3) {
            lastHitTimes.put(uuid, FallingBlockSweeper.currentTick());
            return;
        }

        times.add(timeDelta);
        // Until 20 gaps exist, only the state is stored. Afterwards the oldest gap is removed at
        // the end of each call, so every later add brings the list back to exactly 20.
        if (times.size() < (long) 20) {
            timestamps.put(uuid, times);
            lastHitTimes.put(uuid, FallingBlockSweeper.currentTick());
            return;
        }

        double sum = 0;
        for (long time : times) {
            sum += time;
        }
        // The mean gap is sum/20, and dividing by 20 again treats each unit as 1/20 second. For
        // example, twenty gaps of 1 give sum 20 and mean 1, so 1/(1/20) = 20 CPS; twenty gaps of 2
        // give 10 CPS.
        double avgCps = 1.0d / ((sum / (double) 20) / (double) 20);
        List<Double> cpsHistory = deviations.getOrDefault(uuid, new ArrayList<>());
        cpsHistory.add(avgCps);

        // Judged only when at least 5 averages exist and the newest exceeds 14; otherwise neither
        // punish nor reward runs. A sample deviation under 0.05 punishes, with strings[1] and
        // strings[2] prefixed to the two figures.
        if (avgCps > 14 && cpsHistory.size() >= (long) 5) {
            double deviation = deviationOf(cpsHistory);

            if (deviation < 0.05) {
                punish(event, data, strings[0], MotionType.NOTHING,
                        new String[]{strings[1] + avgCps, strings[2] + deviation});
            } else {
                reward(data);
            }
        }

        // delete the first click clicked value
        if (cpsHistory.size() >= (long) 5) cpsHistory.remove((int) (long) 0);

        deviations.put(uuid, cpsHistory);
        times.remove((int) (long) 0);
        timestamps.put(uuid, times);
        lastHitTimes.put(uuid, FallingBlockSweeper.currentTick());
    }

    private double mean(double[] x) {
        double total = 0;
        for (double v : x) {
            total += v;
        }
        return total / x.length;
    }

    private double stdDev(double[] x) {
        double avg = mean(x);
        double sub = 0;
        for (double v : x) {
            sub += Math.pow(v - avg, 2);
        }
        // Divides by n-1; callers reach this only with at least 5 values.
        return Math.sqrt(sub / (x.length - (long) 1));
    }

    // stdDev wants a double[] instead of a List
    private double deviationOf(List<Double> x) {
        double[] area = new double[x.size()];
        for (int i = (int) (long) 0; i < area.length; i++) {
            area[i] = x.get(i);
        }
        return stdDev(area);
    }

    public void clearPlayer(UUID uuid) {
        deviations.remove(uuid);
        lastHitTimes.remove(uuid);
        timestamps.remove(uuid);
    }

    private final static String[] strings;

    // Decodes the length-prefixed, XOR-encoded message strings
    static {
        // Reads a first chunk of 5 characters from index 0. After each chunk, the next character
        // gives the following chunk's length, and position++ skips it. Each character's key
        // depends on its index within the chunk modulo 7, and chunks fill decoded in order.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.decryptString("", 657442739);
        int packedLength = packed.length();
        int partLength = 5;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(Math.min(position, packedLength), Math.min(position + partLength, packedLength)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0: {
                        key = 0x13;
                        break;
                    }
                    case 1: {
                        key = 0x22;
                        break;
                    }
                    case 2: {
                        key = 0x62;
                        break;
                    }
                    case 3: {
                        key = 0x25;
                        break;
                    }
                    case 4: {
                        key = 0x1D;
                        break;
                    }
                    case 5: {
                        key = 0x59;
                        break;
                    }
                    default: {
                        key = 0x04;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            if ((position += partLength) >= packedLength) {
                strings = decoded;
                break;
            }
            partLength = packed.charAt(position);
        }
    }
}
