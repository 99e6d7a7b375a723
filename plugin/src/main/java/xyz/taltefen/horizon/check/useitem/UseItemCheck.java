/*
 * Counts item-use start and release interactions per user and adds a violation when more than
 * maxCount of them fall within one measuring window. A window closes on the first counted event at
 * least 1000 ms after it began. The counter and the window start live in the user's speed data,
 * with slot 3 for the timestamp, and each closed window resets both.
 */
package xyz.taltefen.horizon.check.useitem;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.fastuse.FastUseCheck;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class UseItemCheck extends BufferedCheck {
    private static final String[] strings;
    private final int maxCount;

    public UseItemCheck(final FastUseCheck check) {
        super(check, 1.0f);
        // 40 is passed as the default for this configured limit.
        this.maxCount = check.getConfigHandler(strings[0]).getValue(40, strings[2]).intValue();
    }

    public void onInteractItem(final InteractItemEvent event) {
        if (event.getInteractType() != InteractItemEvent.InteractType.START_USE_ITEM
                && event.getInteractType() != InteractItemEvent.InteractType.RELEASE_USE_ITEM) {
            return;
        }
        final User user = event.getUser();
        // Counted before the time test, so events inside an unfinished window still accumulate.
        user.getSpeedData().useCount++;
        // the count is only checked over intervals of at least 1000 ms
        if (user.getSpeedData().getElapsed(3) < 1000L) {
            return;
        }
        // Strict comparison: with a limit of 40, 41 events in a closed window add a violation and
        // 40 do not.
        if (user.getSpeedData().useCount > maxCount) {
            addViolation(event, user, strings[1], CancelAction.NOTHING, new String[0]);
        }
        // Reset and re-marked whether or not a violation was added, so the next window starts at
        // this event.
        user.getSpeedData().useCount = 0;
        user.getSpeedData().markTime(3);
    }

    // decodes the packed string table
    static {
        // Keys are cycled by the character index within each chunk, restarting with the first key
        // at every chunk.
        final int[] keys = {72, 37, 44, 5, 47, 31, 47};
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String packed = StringDecoder.decryptString("", 1919316706);
        final int length = packed.length();
        int chunkLength = 10;
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keys[i % 7]);
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }
}
