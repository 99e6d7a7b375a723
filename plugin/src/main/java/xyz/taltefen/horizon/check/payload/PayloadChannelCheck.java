/*
 * Cancels custom payloads that are too large on either of two channels from the string table, once
 * the user's threshold data allows a flag. The constructor reads the size limit from config once,
 * and checkPayload compares each event against it. A flag goes to the wrapped CustomPayloadCheck
 * with CANCEL_EVENT and weight 1.0. The static initializer builds the table from two packed
 * sources in turn.
 */
package xyz.taltefen.horizon.check.payload;

import java.util.stream.Stream;

import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.in.CustomPayloadEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class PayloadChannelCheck {
    private final xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck check;
    private final int threshold;

    public PayloadChannelCheck(final xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck check) {
        this.check = check;
        // Read only at construction with a default of 30000, so later config changes are not seen
        // by this instance.
        this.threshold = check.getConfigHandler(strings[3]).getValue(30000, strings[4]).intValue();
    }

    private static boolean channelMatches(final CustomPayloadEvent event, final String channel) {
        return event.getChannel().equalsIgnoreCase(channel);
    }

    public void checkPayload(final CustomPayloadEvent event) {
        // Channel names match without regard to case, and the size must be strictly greater: with
        // the default, 30000 passes and 30001 goes on.
        if (Stream.of(strings[5], strings[0]).anyMatch(channel -> channelMatches(event, channel)) && event.getSize() > threshold) {
            final User user = event.getUser();
            // Fails only when incrementWithinWindow returns true for this key with step 1 and
            // window 500L.
            if (!user.getThresholdData().incrementWithinWindow(strings[2], 1, 500L)) return;
            check.fail(event, user, strings[1], CancelAction.CANCEL_EVENT, 1.0f, new String[0]);
        }
    }


    private static final String[] strings;
    public static boolean guard;

    // Unpacks the string table from two packed sources: length-prefixed segments, each XOR-masked with a cycle of seven keys
    static {
        // Six slots are shared by both sources, and index keeps counting across them.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.xorWithKey("", -1697629355);
        int length = packed.length();
        int segmentLength = 8;
        int offset = -1;
        // Marks whether the second source is in use, so the switch below happens once.
        boolean secondSource = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + segmentLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 7;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 97;
                        break;
                    default:
                        key = 8;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < length) {
                segmentLength = packed.charAt(offset);
            } else if (!secondSource) {
                secondSource = true;
                packed = StringDecoder.xorWithKey("", -237621943);
                length = packed.length();
                segmentLength = 10;
                offset = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

}
