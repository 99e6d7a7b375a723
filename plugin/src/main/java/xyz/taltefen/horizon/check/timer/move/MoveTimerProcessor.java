/*
 * Flags a user whose move events arrive faster on average than a configured gap allows, reporting
 * through the parent timer check. A static block fills a string table that supplies config keys
 * and the fail message. The constructor reads two thresholds from the parent's config. handleMove
 * runs for each move event and keeps its window in the user's shared timer data (lastTime, ticks).
 */
package xyz.taltefen.horizon.check.timer.move;

import xyz.taltefen.horizon.check.timer.TimerCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class MoveTimerProcessor {

    // Per-position XOR keys, combined with a base that differs per packed string
    private static final int[] KEYS = {11, 69, 71, 12, 91, 50, 109};

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        // The returned count makes the second unpack continue filling the table right after the
        // first.
        int count = unpack(StringDecoder.xorWithKey("", 799847397), 4, 125, decoded, 0);
        unpack(StringDecoder.xorWithKey("", 76302112), 17, 9, decoded, count);
        strings = decoded;
    }

    // Splits a packed string into chunks; each chunk after the first is preceded by a char holding its length
    private static int unpack(String packed, int length, int base, String[] out, int index) {
        int pos = 0;
        while (true) {
            // Math.min clamps both ends, so a final chunk shorter than the expected length is cut
            // at the string's end rather than throwing.
            out[index++] = decrypt(packed.substring(Math.min(pos, packed.length()), Math.min(pos + length, packed.length())), base);
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // The next chunk's length is the numeric value of this char, which is then skipped.
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decrypt(String chunk, int base) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with the base mixed with a key that cycles every seven positions.
            chars[i] = (char) (chars[i] ^ (base ^ KEYS[i % KEYS.length]));
        }
        return new String(chars).intern();
    }

    private final TimerCheck parentCheck;
    private final long minInterval;
    private final long maxSamples;

    public MoveTimerProcessor(TimerCheck parentCheck) {
        this.parentCheck = parentCheck;
        this.minInterval = parentCheck.getConfigHandler(strings[4]).getValue(7000000000L, strings[2]).longValue();
        this.maxSamples = parentCheck.getConfigHandler(strings[4]).getValue(48500000, strings[3]).intValue();
    }

    public void handleMove(MoveEvent event) {
        // Events whose move is marked valid are neither timed nor counted.
        if (event.isMoveValid()) return;
        User user = event.getUser();
        long now = System.nanoTime();
        long diff = now - user.getTimerData().lastTime;
        if (diff >= minInterval) {
            int samples = user.getTimerData().ticks;
            if (samples > 0) {
                long average = diff / samples;
                // With the defaults, a 7,200,000,000 ns window over 200 ticks averages 36,000,000
                // ns, which is below 48,500,000, so the user fails.
                if (average < maxSamples) {
                    // On a fail the window is not reset and this event is not counted. The mark
                    // limits how often fails are reported.
                    if (user.getTimerData().hasNotElapsed(0, 500L)) return;
                    user.getTimerData().markTime(0);
                    parentCheck.fail(event, user, strings[1], CancelAction.DRAG, 1.0F, new String[]{strings[0] + average});
                    return;
                }
            }
            // A window with no ticks, or an acceptable average, starts a new window here.
            user.getTimerData().lastTime = now;
            user.getTimerData().ticks = 0;
        }
        user.getTimerData().ticks++;
    }
}
