/*
 * Counts each user's sneak start and stop actions and, once timer 2 shows at least 1000 elapsed,
 * compares the count with a configured threshold. The count lives in the user's speed data as
 * speedTicks; handleSneak increases it, fails through the shared SpeedCheck when it is too high,
 * then clears it and restarts timer 2. The constructor reads the threshold once through the
 * check's config handler, using keys from decodedStrings, so config changes after construction are
 * not seen.
 */
package xyz.taltefen.horizon.check.movement;

import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class SneakCheck {

    private final SpeedCheck check;
    private final int threshold;
    /**
     * Four entries: config section, config key, detail prefix and failure key, in the order the
     * code uses them.
     */
    private static final String[] decodedStrings;
    public static boolean disabled;

    static {
        String[] strings = new String[4];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        // Two packed sources: the first entry of each has a fixed length, every later one is prefixed by its length.
        String packed = StringDecoder.xorWithKey("", 491457637);
        // The first entry has a fixed 17 chars; after that, the char at start gives the next
        // length and start++ skips it, so with length 17 the second entry begins at index 18.
        int length = 17;
        int start = 0;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(Math.min(start, packed.length()), Math.min(start + length, packed.length())).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            strings[count++] = new String(chars).intern();
            start += length;
            if (start < packed.length()) {
                length = packed.charAt(start);
                start++;
            } else if (!secondPart) {
                secondPart = true;
                packed = StringDecoder.xorWithKey("", -2075718729);
                // The second source's first entry is a fixed 5 chars, and later entries follow the
                // same length-prefix rule.
                length = 5;
                start = 0;
            } else {
                break;
            }
        }
        decodedStrings = strings;
    }

    public SneakCheck(SpeedCheck check) {
        this.check = check;
        // Passes 20 together with the key to getValue; intValue drops any fraction in a configured
        // decimal.
        threshold = check.getConfigHandler(decodedStrings[2]).getValue(20, decodedStrings[0]).intValue();
    }

    public void handleSneak(ActionEvent event) {
        // Only sneak start and stop go on, so a single press and release adds 2 to the count.
        if (event.getAction() != ActionEvent.Action.START_SNEAK) {
            if (event.getAction() != ActionEvent.Action.STOP_SNEAK) {
                return;
            }
        }
        User user = event.getUser();
        // Increment counter.
        user.getSpeedData().speedTicks++;
        // Only evaluated once timer 2 has reached 1000.
        if (user.getSpeedData().getElapsed(2) < 1000) {
            return;
        }
        // Check violation.
        if (user.getSpeedData().speedTicks > threshold) {
            check.fail(event, user, decodedStrings[3], CancelAction.DRAG, 1.0F, decodedStrings[1] + user.getSpeedData().speedTicks);
        }
        // Reset counter.
        user.getSpeedData().speedTicks = 0;
        // The reset and restart happen whether or not the user failed, so each evaluation opens a
        // new, empty window.
        user.getSpeedData().markTime(2);
    }
}
