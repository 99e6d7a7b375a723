/*
 * Flags custom payloads above a configured size on two specific channels. The static initializer
 * runs unpack twice with different keys and starting lengths to fill six strings. The constructor
 * reads the size threshold through the owning CustomPayloadCheck's config handler. check then
 * compares each matching event's size against that threshold and reports through the same owner.
 */
package xyz.taltefen.horizon.check.badpackets.payload;

import java.util.stream.Stream;

import xyz.taltefen.horizon.event.in.CustomPayloadEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;

public class ChannelCheck {

    private static final String[] strings;

    static {
        final String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        // The first run fills slots from 0 with a first-segment length of 31 and key 100. Its
        // returned count is where the second run, with length 20 and key 47, continues, so the two
        // runs together must yield at most six segments.
        final int count = unpack(StringDecoder.xorWithKey("", -1703358511), 31, 100, decoded, 0);
        unpack(StringDecoder.xorWithKey("", 843217090), 20, 47, decoded, count);
        strings = decoded;
    }

    // Reads XOR-masked segments into target; every segment after the first is preceded by its length
    private static int unpack(final String packed, int segmentLength, final int key, final String[] target, int count) {
        final int[] masks = {114, 56, 49, 91, 47, 111, 110};
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(Math.min(index, packed.length()), Math.min(index + segmentLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            target[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= packed.length()) return count;
            segmentLength = packed.charAt(index);
        }
    }

    private final CustomPayloadCheck flagHandler;
    private final int threshold;

    public ChannelCheck(final CustomPayloadCheck flagHandler) {
        this.flagHandler = flagHandler;
        // 30000 is passed as the default to getValue, keyed by strings[5].
        this.threshold = flagHandler.getConfigHandler(strings[1]).getValue(30000, strings[5]).intValue();
    }

    public void check(final CustomPayloadEvent event) {
        // Only the channels in strings[2] and strings[3] are examined, compared without regard to
        // case.
        if (Stream.of(strings[2], strings[3]).anyMatch(channel -> channelMatches(event, channel))) {
            // The comparison is strict, so a payload of exactly threshold size is not flagged.
            if (event.getSize() > threshold) {
                final User user = event.getUser();
                // Adds 1 under key strings[0] with a 500L window; fail is called only when this
                // returns true.
                if (user.getThresholdData().incrementWithinWindow(strings[0], 1, 500L))
                    flagHandler.fail(event, user, strings[4], CancelAction.CANCEL_EVENT, 1.0F, new String[0]);
            }
        }
    }

    private static boolean channelMatches(final CustomPayloadEvent event, final String s) {
        return event.getChannel().equalsIgnoreCase(s);
    }
}
