/*
 * Measures whether a player's move events arrive faster than a 50 ms cadence, keeping per UUID the
 * last System.nanoTime() and a running balance in nanoseconds. Each move adds its interval minus
 * 50,000,000 ns to the balance, and the balance is capped at 500 ms. When the balance drops below
 * -35 ms, the wrapped timer check is flagged; otherwise handleViolation is called on it. After
 * each event, a negative balance decays by 0.97 and a non-negative one by 0.997. Both maps are
 * plain HashMaps, and entries are only added or overwritten here.
 */
package xyz.taltefen.horizon.check.timer2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class TimerCheck {

    private final xyz.taltefen.horizon.check.timer.TimerCheck movementCheck;
    private final Map<UUID, Long> lastTimes;
    private final Map<UUID, Long> buffers;
    private static final String[] strings;
    public static boolean initialized, bypassed;

    // Decodes the packed string table: the first part has 4 chars, each later part is prefixed by its length.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String data = StringDecoder.xorWithKey("", -1016643658);
        int length = data.length();
        int partLength = 4;
        int offset = -1;
        while (true) {
            ++offset;
            char[] chars = data.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 86;
                        break;
                    case 4:
                        key = 25;
                        break;
                    case 5:
                        key = 24;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = data.charAt(offset);
        }
        strings = decoded;
    }

    public TimerCheck(xyz.taltefen.horizon.check.timer.TimerCheck movementCheck) {
        boolean var1 = initialized;
        this.lastTimes = new HashMap<>();
        this.buffers = new HashMap<>();
        this.movementCheck = movementCheck;
        if (Event.counter != 0) {
            initialized = !var1;
        }
    }

    public void onMove(MoveEvent event) {
        User user = event.getUser();
        boolean var2 = initialized;
        UUID id = user.getPlayer().getUniqueId();
        long value = System.nanoTime();
        // The first move from a player only records a timestamp, because there is no interval to
        // measure yet.
        if (!this.lastTimes.containsKey(id)) {
            this.lastTimes.put(id, value);
            return;
        }
        long minus = value - this.lastTimes.get(id);
        this.lastTimes.put(id, value);
        if (event.isSkipped() || user.checkBypass(1, 300L) || user.getData().checkBypass(0, 300L) || System.currentTimeMillis() - user.lastMoveTime < 7500) {
            // Skipped moves, bypass windows and moves within 7.5 s of lastMoveTime reset the
            // balance to a 50 ms credit instead of adding to it. The timestamp was already updated
            // above, so the next interval is measured from this event.
            this.buffers.put(id, 50000000L);
            return;
        }
        long v = this.buffers.getOrDefault(id, 0L);
        // Example: moves 40 ms apart each add -10,000,000 ns. Starting from 0 with 0.97 decay, the
        // balance goes -9.7, -19.1 and -28.2 ms, and the fourth move reaches about -38.2 ms and
        // flags.
        long delta = minus - 50000000;
        v += delta;
        // The cap limits how much credit a long pause can bank. A 2 s gap adds 1.95 s, but the
        // balance is held at 0.5 s.
        if (v > 500000000L) {
            v = 500000000L;
        }
        if (v * 1E-6 < -35.0) {
            // The weight grows with the deficit: at -50 ms it is 1 + 0.5 = 1.5. The detail string
            // carries the balance in milliseconds.
            this.movementCheck.flag(event, user, this.strings[0], CancelAction.NOTHING, (float) (1.0 + (-((v * 1E-6) / 100.0))), new String[]{strings[1] + (v * 1E-6)});
            if (var2) {
                ++Event.counter;
                this.movementCheck.handleViolation(user);
            }
        } else {
            this.movementCheck.handleViolation(user);
        }
        // Decay runs after the threshold test, so the value that was flagged is the undecayed sum.
        if (v < 0) {
            v *= 0.97;
            if (var2) {
                v *= 0.997;
            }
        } else {
            v *= 0.997;
        }
        this.buffers.put(id, v);
    }
}
