/*
 * Cancels oversized custom payload packets on two watched channels, matched without regard to
 * case. The size limit is read from configuration once, in the constructor. Each matching packet
 * above that limit counts against a per-user threshold. Only when that threshold call returns true
 * does the check fail and cancel the event.
 */
package xyz.taltefen.horizon.check.payload;

import java.util.stream.Stream;

import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;
import xyz.taltefen.horizon.event.in.CustomPayloadEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class BrandCheck {

    private static final String[] STRINGS;

    private final CustomPayloadCheck check;
    /**
     * Payload size limit for the watched channels; 30000 is the fallback value passed to the
     * configuration lookup.
     */
    private final int maxBrandMatches;

    // Unpacks the string table: each part is XOR-masked, and every part after the first
    // is preceded by a char holding its length
    static {
        // Six table slots; the constructor and onCustomPayload read indexes 0 through 5.
        String[] strings = new String[6];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String source = StringDecoder.xorWithKey("", -118813896);
        int length = source.length();
        int partLength = 20;
        int position = -1;
        boolean lastSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(Math.min(position, length), Math.min(position + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The position inside the current part, modulo 7, selects the mask value, so each
                // part starts its mask cycle again at index 0.
                switch (i % 7) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 99;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[count++] = new String(chars).intern();
            // After the part, the char at position gives the length of the next part, and the
            // increment at the loop top skips past it.
            position += partLength;
            if (position < length) {
                partLength = source.charAt(position);
            } else if (!lastSource) {
                lastSource = true;
                source = StringDecoder.xorWithKey("", -934706318);
                length = source.length();
                partLength = 20;
                position = -1;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }

    public BrandCheck(CustomPayloadCheck check) {
        this.check = check;
        this.maxBrandMatches = check.getConfigHandler(STRINGS[0]).getValue(30000, STRINGS[2]).intValue();
    }

    public void onCustomPayload(CustomPayloadEvent event) {
        // Only the two watched channels are checked
        if (Stream.of(STRINGS[1], STRINGS[3]).anyMatch(brand -> equalsBrand(event, brand))) {
            // Only block if the payload is too long
            if (event.getSize() > maxBrandMatches) {
                User user = event.getUser();
                // Each oversized packet adds 1 under this key, with 500L as the window argument. A
                // packet that does not make the call return true is neither failed nor cancelled.
                if (user.getThresholdData().incrementWithinWindow(STRINGS[5], 1, 500L)) {
                    // CANCEL_EVENT drops the packet; no detail strings are attached.
                    check.fail(event, user, STRINGS[4], CancelAction.CANCEL_EVENT, 1.0F, new String[0]);
                }
            }
        }
    }

    private static boolean equalsBrand(CustomPayloadEvent event, String brand) {
        return event.getChannel().equalsIgnoreCase(brand);
    }
}
