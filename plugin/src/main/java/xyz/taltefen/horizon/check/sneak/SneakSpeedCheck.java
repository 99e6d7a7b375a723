/*
 * Flags players who toggle sneaking too often. Each start or stop of sneaking raises `sneakTicks`
 * in the user's speed data. When at least 1000 ms have passed since timer slot 2 was stamped, the
 * count is compared with a configured threshold, the check fails with a drag action if it is
 * higher, and the counter and timer are reset. The window only closes when a sneak event arrives,
 * so it can last longer than a second.
 */
package xyz.taltefen.horizon.check.sneak;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class SneakSpeedCheck {

    private final Check check;
    /**
     * Read once at construction; later config changes do not reach this instance.
     */
    private final int threshold;
    private static final String[] strings;
    public static boolean halted;
    public static int flagValue;

    static {
        // Decodes the config and message strings, packed in two segments of length-prefixed parts
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // The first segment starts with a part of length 17; each later length is the char found
        // just after the previous part.
        String data = StringDecoder.xorWithKey("", -424056791);
        int length = data.length();
        int partLength = 17;
        int index = -1;
        boolean lastSegment = false;
        while (true) {
            index++;
            char[] chars = data.substring(Math.min(index, length), Math.min(index + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 27;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 67;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < length) {
                partLength = data.charAt(index);
                continue;
            }
            // When the first segment runs out, decoding moves to a second one, starting with a
            // part of length 2, and stops once that one is also used up.
            if (lastSegment) {
                break;
            }
            data = StringDecoder.xorWithKey("", -2019143144);
            length = data.length();
            partLength = 2;
            index = -1;
            lastSegment = true;
        }
        strings = decoded;
    }

    public SneakSpeedCheck(Check check) {
        this.check = check;
        String[] strings = SneakSpeedCheck.strings;
        // Reads an integer from the config handler named by `strings[1]`, under the key
        // `strings[0]`, falling back to 20.
        this.threshold = check.getConfigHandler(strings[1]).getValue(20, strings[0]).intValue();
    }

    public void handleSneak(ActionEvent event) {
        // A non-zero flag skips the action filter, the flagging and the counter reset
        int bypass = flagValue;
        if (bypass == 0 && halted) {
            throw null;
        }
        if (bypass != 0 || event.getAction() == ActionEvent.Action.START_SNEAK || event.getAction() == ActionEvent.Action.STOP_SNEAK) {
            User user = event.getUser();
            // Both edges count, so one full press and release of sneak adds 2.
            user.getSpeedData().sneakTicks++;
            // Timer slot 2 marks the start of the current counting window.
            if (user.getSpeedData().getElapsed(2) >= 1000L || bypass != 0) {
                int sneakTicks = user.getSpeedData().sneakTicks;
                if (bypass == 0) {
                    // Example: with the default threshold of 20, a 21st toggle in one window
                    // fails, and the detail is `strings[2]` followed by 21.
                    if (sneakTicks > threshold) {
                        check.fail(event, user, strings[3], CancelAction.DRAG, 1.0F, strings[2] + sneakTicks);
                    }
                    // The reset runs whether or not the check failed, so every window counts from
                    // zero.
                    user.getSpeedData().sneakTicks = 0;
                }

                // Restamping here starts the next window on the event that closed this one.
                user.getSpeedData().markTime(2);
            }
        }
    }
}
