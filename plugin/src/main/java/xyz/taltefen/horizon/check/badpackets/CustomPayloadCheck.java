/*
 * Routes each incoming event to up to three sub-checks, each gated by isActionEnabled for the
 * event's user with a key from strings3, which the static initializer fills. The keep-alive and
 * position sub-checks may see any event type, but the channel sub-check only runs for
 * CustomPayloadEvent instances. Each sub-check is given this instance in the constructor, so any
 * flag it raises goes through this check.
 */
package xyz.taltefen.horizon.check.badpackets;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.badpackets.payload.ChannelCheck;
import xyz.taltefen.horizon.check.badpackets.payload.KeepAliveCheck;
import xyz.taltefen.horizon.check.badpackets.payload.PositionCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.CustomPayloadEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class CustomPayloadCheck extends Check {

    private static final String[] strings3;

    static {
        // Packed, XOR-masked strings; every segment after the first is preceded by its length
        final int[] masks = {25, 47, 119, 25, 44, 123, 18};
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String packed = StringDecoder.xorWithKey("", -832386204);
        // The first segment has a fixed length of 20; each later length is read from the char just
        // before that segment.
        int segmentLength = 20;
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(Math.min(index, packed.length()), Math.min(index + segmentLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with 113 combined with a mask picked by its position modulo
                // 7, so the mask pattern repeats every seven chars.
                chars[j] = (char) (chars[j] ^ (113 ^ masks[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= packed.length()) break;
            segmentLength = packed.charAt(index);
        }
        // decoded has three slots, matching indices 0 to 2 used in handle.
        strings3 = decoded;
    }

    private final ChannelCheck channelCheck;
    private final KeepAliveCheck keepAliveCheck;
    private final PositionCheck flagHandler;

    public CustomPayloadCheck() {
        super(CheckType.BADPACKETS, 1.0F);
        channelCheck = new ChannelCheck(this);
        keepAliveCheck = new KeepAliveCheck(this);
        flagHandler = new PositionCheck(this);
    }

    @Override
    public void handle(final Event event) {
        // The three gates are tested independently and in this order, so one event can reach
        // several sub-checks.
        if (isActionEnabled(event.getUser(), strings3[2])) keepAliveCheck.checkKeepAlive(event);
        if (isActionEnabled(event.getUser(), strings3[1])) flagHandler.handle(event);
        if (event instanceof CustomPayloadEvent) {
            if (isActionEnabled(event.getUser(), strings3[0])) channelCheck.check((CustomPayloadEvent) event);
        }
    }
}
