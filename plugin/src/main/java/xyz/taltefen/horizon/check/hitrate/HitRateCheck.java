/*
 * Flags players whose attack timing is too regular. Each hit event adds the tick gap since that
 * player's previous hit to a sliding window of 20 gaps. Each full window becomes one
 * hits-per-second rate, and the last five rates are kept per player. When the newest rate exceeds
 * 10 and those five rates have a sample standard deviation under 0.05, the shared Check fails the
 * player without cancelling the event. All three maps are keyed by player UUID and use
 * AsyncThread.currentTick.
 */
package xyz.taltefen.horizon.check.hitrate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class HitRateCheck {

    private static final String[] messages;
    public static boolean halted;
    /**
     * When non-zero, the summing loops in onUseEntity, standardDeviation and mean stop after their
     * first element, and the constructor increments Event.eventCount.
     */
    public static int hitState;
    /**
     * Tick of each player's previous hit; a player's first hit only fills this entry.
     */
    private final Map<UUID, Long> lastHit;
    /**
     * Recent gaps in ticks, holding at most 20 between hits.
     */
    private final Map<UUID, List<Long>> hitTicks;
    /**
     * Recent hits-per-second rates, holding at most five between hits.
     */
    private final Map<UUID, List<Double>> intervals;
    private final Check check;

    public void onUseEntity(UseEntityEvent event) {
        final int mode = hitState;
        if (event.getType().equals(UseEntityEvent.Type.HIT)) {
            final User user = event.getUser();
            final UUID uuid = user.getPlayer().getUniqueId();
            if (this.lastHit.containsKey(uuid)) {
                final List<Long> list = this.hitTicks.getOrDefault(uuid, new ArrayList<Long>());
                final long ticksSinceLastHit = AsyncThread.currentTick - this.lastHit.get(uuid);
                // Gaps over 3 ticks are not recorded, but lastHit still advances below, so a pause
                // skips one gap instead of clearing the window.
                if (ticksSinceLastHit <= 3L) {
                    list.add(ticksSinceLastHit);
                    if (list.size() >= 20) {
                        double tickSum = 0.0;
                        final Iterator<Long> iterator = list.iterator();
                        while (true) {
                            if (iterator.hasNext()) {
                                tickSum += iterator.next();
                                if (mode != 0) {
                                    break;
                                }
                                continue;
                            }
                            // The 20 gaps are averaged, turned into seconds and inverted: twenty
                            // 1-tick gaps sum to 20, giving 20 / 20 / 20 = 0.05 s and 20 hits per
                            // second, while twenty 2-tick gaps give exactly 10, which does not
                            // pass the check below.
                            final double hitsPerSecond = 1.0 / (tickSum / 20.0 / 20.0);
                            final List<Double> list2 = this.intervals.getOrDefault(uuid, new ArrayList<Double>());
                            list2.add(hitsPerSecond);
                            // Needs five stored rates, so a player must fill the gap window five
                            // times before they can be flagged.
                            if (hitsPerSecond > 10.0 && list2.size() >= 5) {
                                final double deviation = this.standardDeviation(list2);
                                if (deviation < 0.05) {
                                    this.check.fail(event, user, HitRateCheck.messages[0], CancelAction.NOTHING, 1.0f, new StringBuilder().insert(0, HitRateCheck.messages[2]).append(hitsPerSecond).toString(), new StringBuilder().insert(0, HitRateCheck.messages[1]).append(deviation).toString());
                                }
                            }
                            // Dropping the oldest rate keeps four, so the next rate brings the
                            // list back to five.
                            if (list2.size() >= 5) {
                                list2.remove(0);
                            }
                            this.intervals.put(uuid, list2);
                            // Removing the oldest gap leaves 19, so each later short gap refills
                            // the window to 20 and produces a new rate.
                            list.remove(0);
                            break;
                        }
                    }
                    this.hitTicks.put(uuid, list);
                }
            }
            this.lastHit.put(uuid, AsyncThread.currentTick);
        }
    }

    public HitRateCheck(Check check) {
        final int mode = hitState;
        this.lastHit = new HashMap<UUID, Long>();
        this.hitTicks = new HashMap<UUID, List<Long>>();
        this.intervals = new HashMap<UUID, List<Double>>();
        this.check = check;
        if (mode != 0) {
            Event.eventCount++;
        }
    }

    private double standardDeviation(final List<Double> list) {
        final int mode = hitState;
        final double[] array = new double[list.size()];
        int i = 0;
        while (i < array.length) {
            array[i] = list.get(i);
            ++i;
            if (mode != 0) {
                break;
            }
        }
        // The array holds the five rates, so the sample divisor below is 4.
        final double mean = this.mean(array);
        double squaredDeviationSum = 0.0;
        int j = 0;
        while (j < array.length) {
            final double sum = squaredDeviationSum + Math.pow(array[j] - mean, 2.0);
            if (mode != 0) {
                return sum;
            }
            squaredDeviationSum = sum;
            ++j;
        }
        // Sample standard deviation
        return Math.sqrt(squaredDeviationSum / (array.length - 1));
    }

    private double mean(final double[] array) {
        double sum = 0.0;
        final int mode = hitState;
        int i = 0;
        while (i < array.length) {
            sum += array[i];
            ++i;
            if (mode != 0) {
                return sum;
            }
        }
        // Divides by the array length, which is five when called from standardDeviation.
        return sum / array.length;
    }

    static {
        // Decodes the message table: chunks of text, each XORed with a repeating key
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String s = StringDecoder.xorWithKey("", 1940202714);
        final int length = s.length();
        // The first chunk is five characters. Each later chunk's length is read from the character
        // where the previous chunk ended. The ++offset at the top of the loop then skips that
        // length character.
        int chunkLength = 5;
        int offset = -1;
        while (true) {
            ++offset;
            final char[] charArray = s.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                // The key cycles through seven values by position within the chunk and restarts at
                // each chunk, because j resets.
                switch (j % 7) {
                    case 0: {
                        key = 41;
                        break;
                    }
                    case 1: {
                        key = 67;
                        break;
                    }
                    case 2: {
                        key = 101;
                        break;
                    }
                    case 3: {
                        key = 55;
                        break;
                    }
                    case 4: {
                        key = 102;
                        break;
                    }
                    case 5: {
                        key = 12;
                        break;
                    }
                    default: {
                        key = 20;
                        break;
                    }
                }
                charArray[j] ^= (char) key;
            }
            // Chunks fill the array in order from index 0. Any slot with no chunk keeps the empty
            // string set by Arrays.fill.
            decoded[index++] = new String(charArray).intern();
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = s.charAt(offset);
        }
        messages = decoded;
    }
}
