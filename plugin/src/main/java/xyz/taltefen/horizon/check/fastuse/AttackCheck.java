/*
 * Measures the gaps between a player's entity attacks in server ticks and flags click rates that
 * are both high and nearly constant. Each non-interact use records the current tick. Gaps of at
 * most three ticks fill a 20-sample window, and the window's average becomes a clicks-per-second
 * figure appended to a list of recent rates. When a rate above 14 arrives and at least five rates
 * are stored, a standard deviation under 0.05 adds a violation and any other value decays the
 * buffer. The three per-player maps share UUID keys and are cleared together by removeUser.
 */
package xyz.taltefen.horizon.check.fastuse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.killaura.KillAuraCheck;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class AttackCheck extends BufferedCheck {

    /**
     * Window of short tick gaps for each player; it holds 19 entries after each evaluation.
     */
    private final Map<UUID, List<Long>> intervals;
    private static final String[] strings;
    /**
     * Tick of each player's latest non-interact use.
     */
    private final Map<UUID, Long> lastUseTimes;
    /**
     * Recent clicks-per-second figures for each player; at most four remain after each evaluation.
     */
    private final Map<UUID, List<Double>> deviations;

    public void removeUser(UUID id) {
        this.lastUseTimes.remove(id);
        this.intervals.remove(id);
        this.deviations.remove(id);
    }

    /**
     * Arithmetic mean; an empty array would give 0/0, which is NaN.
     */
    private double mean(double[] values) {
        double sum = 0.0;
        for (final double v : values) {
            sum += v;
        }
        sum /= values.length;
        return sum;
    }

    private double listStandardDeviation(final List<Double> list) {
        final double[] values = new double[list.size()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = list.get(i);
        }
        return this.standardDeviation(values);
    }

    public void onUseEntity(final UseEntityEvent event) {
        // Interact actions are neither sampled nor recorded as the last use, so they do not
        // shorten the next gap.
        if (event.getType() == UseEntityEvent.Type.INTERACT) {
            return;
        }
        final User user = event.getUser();
        final UUID id = user.getPlayer().getUniqueId();
        if (this.lastUseTimes.containsKey(id)) {
            // A new player gets a fresh list, which is stored by the put below only if this gap is
            // sampled.
            final List<Long> intervals = this.intervals.getOrDefault(id, new ArrayList<Long>());
            // Example: last use at tick 100 and the current tick 102 give a gap of 2.
            final long interval = AsyncThread.currentTick - this.lastUseTimes.get(id);
            // Longer pauses between uses are not sampled
            if (interval <= 3L) {
                intervals.add(interval);
                if (intervals.size() >= 20) {
                    double sum = 0.0;
                    for (final long v : intervals) {
                        sum += v;
                    }
                    // The window holds exactly 20 gaps here. The first division gives the mean gap
                    // in ticks and the second converts it to seconds at 20 ticks per second. A
                    // mean of 1.25 ticks is 0.0625 s, which is 16 cps.
                    final double averageInGameTick = sum / 20.0;
                    final double averageInRealTicks = averageInGameTick / 20.0;
                    final double cps = 1.0 / averageInRealTicks;
                    final List<Double> deviations = this.deviations.getOrDefault(id, new ArrayList<Double>());
                    deviations.add(cps);
                    if (cps > 14.0 && deviations.size() >= 5) {
                        final double standardDeviation = this.listStandardDeviation(deviations);
                        // Rates 16, 16, 16, 16 and 16.01 have a sample deviation of about 0.0045,
                        // below 0.05, so they flag.
                        if (standardDeviation < 0.05) {
                            this.addViolation(event, user, AttackCheck.strings[0], CancelAction.NOTHING,
                                    new String[] { AttackCheck.strings[2] + cps, AttackCheck.strings[1] + standardDeviation });
                        } else {
                            this.decay(user);
                        }
                    }
                    // Dropping the oldest rate leaves four, so the next evaluation again has five.
                    if (deviations.size() >= 5) {
                        deviations.remove(0);
                    }
                    this.deviations.put(id, deviations);
                    // Dropping the oldest gap leaves 19, so each further short gap triggers an
                    // evaluation over the latest 20.
                    intervals.remove(0);
                }
                this.intervals.put(id, intervals);
            }
        }
        // Updated even after a long gap that was not sampled, so the next gap is measured from
        // this use.
        this.lastUseTimes.put(id, AsyncThread.currentTick);
    }

    private double standardDeviation(final double[] array) {
        final double mean = this.mean(array);
        double sumSquaredDifferences = 0.0;
        for (final double v : array) {
            sumSquaredDifferences += Math.pow(v - mean, 2.0);
        }
        // Divides by n − 1 for the sample deviation; the caller passes at least five values.
        return Math.sqrt(sumSquaredDifferences / (array.length - 1));
    }

    /**
     * The KillAura check is handed to the buffered base as owner.
     */
    public AttackCheck(final KillAuraCheck check) {
        super(check, 0.99f);
        this.deviations = new HashMap<UUID, List<Double>>();
        this.lastUseTimes = new HashMap<UUID, Long>();
        this.intervals = new HashMap<UUID, List<Long>>();
    }

    // Unpacks length-prefixed chunks and XORs each char with a rotating key
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String packed = StringDecoder.decryptString("", 1608629882);
        final int length = packed.length();
        // The first chunk is five characters; later lengths come from the packed string itself.
        int chunkLength = 5;
        int offset = -1;
        while (true) {
            offset++;
            final char[] value = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int i = 0; i < value.length; i++) {
                final int key;
                switch (i % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 98;
                        break;
                    case 4:
                        key = 16;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 48;
                        break;
                }
                value[i] = (char) (value[i] ^ key);
            }
            decoded[index++] = new String(value).intern();
            // The loop stops once the offset passes the end. Otherwise the char at the offset sets
            // the next length, and the increment at the top of the loop skips that char.
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

}
