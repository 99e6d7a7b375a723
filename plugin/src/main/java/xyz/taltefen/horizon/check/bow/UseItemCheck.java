/*
 * Limits how fast a user can start and release item use. While the shared static key is null,
 * onInteract considers only START_USE_ITEM and RELEASE_USE_ITEM events and adds one to useCount in
 * the user's speed data. Once at least 1000 ms have passed since timer 3 was last marked, it
 * compares the count with threshold, fails the FastUseCheck if the count is higher, resets the
 * count and marks the timer again. threshold is read in the constructor through entries of the
 * strings table that the static block decodes. When key is non-null, every interaction is counted
 * and the timer is marked each time, with no comparison.
 */
package xyz.taltefen.horizon.check.bow;

import xyz.taltefen.horizon.check.fastuse.FastUseCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class UseItemCheck {
    public static boolean disabled;
    private final int threshold;
    private final FastUseCheck parentCheck;
    private static final String[] strings;
    private static String key;

    // Decodes the packed string table used by this check.
    static {
        // The size works out to 3, one slot each for strings[0] to strings[2]. The fill leaves any
        // slot that no segment reaches as an empty string instead of null.
        String[] decoded = new String[2119090267 ^ 2119090264];
        java.util.Arrays.fill(decoded, "");
        int index = 211923267 ^ 211923267;
        String packed;
        int packedLength = (packed = StringDecoder.xorWithKey("", 292515427)).length();
        setKey(null);
        // Only the first segment's length is a constant; each later length is read from the packed
        // character sitting just before that segment.
        int segmentLength = 1444478392 ^ 1444478386;
        // This XOR yields -1, so the increment below brings offset to 0 for the first segment. For
        // later segments the increment steps past the length character.
        int offset = -1932924157 ^ 1932924156;
        outer:
        while (true) {
            int segmentKey = 426663474 ^ 426663459;
            offset++;
            // Math.min clamps both ends to the packed length, so a length running past the end
            // gives a shorter segment rather than an exception.
            String segment = packed.substring(Math.min(offset, packedLength), Math.min(offset + segmentLength, packedLength));
            if (disabled) throw null;
            char[] chars = segment.toCharArray();
            int charCount = chars.length;
            int pos = -38235226 ^ -38235226;
            if (disabled) throw null;
            while (true) {
                if (charCount <= pos) {
                    String value = new String(chars).intern();
                    if (disabled) throw null;
                    decoded[index++] = value;
                    if ((offset += segmentLength) < packedLength) {
                        segmentLength = packed.charAt(offset);
                        if (disabled) throw null;
                        continue outer;
                    }
                    strings = decoded;
                    break outer;
                }
                char c = chars[pos];
                int mask;
                // The divisor evaluates to 7, and each character is XORed with segmentKey ^ mask,
                // so positions 0 and 7 of a segment share a mask.
                switch (pos % (684895464 ^ 684895471)) {
                    case 0:
                        mask = 1892400771 ^ 1892400768;
                        if (disabled) throw null;
                        break;
                    case 1:
                        mask = 1772748157 ^ 1772748032;
                        if (disabled) throw null;
                        break;
                    case 2:
                        mask = 534525403 ^ 534525345;
                        if (disabled) throw null;
                        break;
                    case 3:
                        mask = 1256184741 ^ 1256184745;
                        if (disabled) throw null;
                        break;
                    case 4:
                        mask = -1695116407 ^ -1695116346;
                        if (disabled) throw null;
                        break;
                    case 5:
                        mask = -590693743 ^ -590693704;
                        if (disabled) throw null;
                        break;
                    default:
                        mask = 1602321278 ^ 1602321272;
                        break;
                }
                chars[pos] = (char) (c ^ (segmentKey ^ mask));
                pos++;
            }
        }
    }

    public UseItemCheck(FastUseCheck parentCheck) {
        this.parentCheck = parentCheck;
        // 40 is passed as the default. The later comparison is strict, so with 40 the window
        // allows 40 uses and fails on 41.
        this.threshold = parentCheck.getConfigHandler(strings[1]).getValue(40, strings[2]);
        // key is static, so setting it here changes the path onInteract takes for every instance,
        // not just this one.
        if (Event.current() == null) {
            return;
        }
        setKey(StringDecoder.xorWithKey("", -1783015250));
    }

    public void onInteract(InteractItemEvent event) {
        // Reading key once keeps both key checks below on the same value for the whole call.
        String key = getKey();
        if (key == null) {
            if (event.getInteractType() != InteractItemEvent.InteractType.START_USE_ITEM) {
                if (disabled) throw null;
                if (event.getInteractType() != InteractItemEvent.InteractType.RELEASE_USE_ITEM)
                    return;
            }
            if (disabled) throw null;
        }
        final User user = event.getUser();

        user.getSpeedData().useCount += 1;
        final long elapsed = user.getSpeedData().getElapsed(3);

        if (key == null) {
            // Returning here also skips markTime below, so the window keeps running from the last
            // evaluation and useCount keeps growing. With threshold 40, for example, 45 uses
            // spread over 1.2 s all count toward a single comparison and fail it.
            if (elapsed < 1000L)
                return;
            if (disabled) throw null;
            final int count = user.getSpeedData().useCount;
            if (disabled) throw null;

            if (count > threshold) {
                if (disabled) throw null;
                parentCheck.fail(event, user, strings[0], CancelAction.NOTHING, 1.0F, new String[0]);
                if (disabled) throw null;
            }

            user.getSpeedData().useCount = 0;
        }

        // Marking only after an evaluation, or on every call when key is set, restarts the 1000 ms
        // window from that moment.
        user.getSpeedData().markTime(3);
    }

    public static void setKey(String key) {
        UseItemCheck.key = key;
    }

    public static String getKey() {
        return key;
    }
}
