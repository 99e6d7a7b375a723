/*
 * Equipment-side handler of the health tag check, built as a BufferedCheck from its parent with
 * 1.0f. The constructor reads three boolean settings from the parent's config handlers, passing
 * true as each default and taking keys from a five-entry string table. The static initializer
 * decodes that table once from two packed sources: the first fills slots from index 0, and the
 * second continues where the first stopped. The parent check calls handleEquipment for equipment
 * events.
 */
package xyz.taltefen.horizon.check.healthtag.handler;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.healthtag.HealthTagCheck;
import xyz.taltefen.horizon.event.out.EntityEquipmentEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class HealthTagEquipmentCheck extends BufferedCheck {

    public HealthTagEquipmentCheck(final HealthTagCheck parentCheck) {
        super(parentCheck, 1.0f);
        // Section keys come from strings[3] and strings[4], and value keys from strings[0] to
        // strings[2].
        this.enabledFlagThree = parentCheck.getConfigHandler(strings[3]).getValue(true, strings[0]);
        this.enabledFlagTwo = parentCheck.getConfigHandler(strings[4]).getValue(true, strings[1]);
        this.enabledFlagOne = parentCheck.getConfigHandler(strings[4]).getValue(true, strings[2]);
    }

    public void handleEquipment(final EntityEquipmentEvent event) {
        event.setItem(event.getItem());
    }

    public static boolean halted2;

    public static int counter;

    public final boolean enabledFlagOne;
    public final boolean enabledFlagTwo;
    public final boolean enabledFlagThree;

    private static final String[] strings;

    // Decodes two packed, length-prefixed string tables into one array.
    static {
        // Five slots shared by both decoded sources, prefilled with empty strings.
        final String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.decryptString("", 277987679);
        int length = packed.length();
        int segmentLength = 12;
        int position = -1;
        // Marks that the second source is being read, so the loop ends after it instead of
        // switching sources again.
        boolean lastPart = false;
        while (true) {
            position++;
            final String segment = packed.substring(Math.min(position, length), Math.min(position + segmentLength, length));
            final char[] chars = segment.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // Uses the same position-modulo-7 key scheme as the parent check, but with
                // different key values.
                switch (i % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 36;
                        break;
                    case 4:
                        key = 83;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            position += segmentLength;
            // While a length prefix remains in the current source, read it and decode the next
            // segment.
            if (position < length) {
                segmentLength = packed.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            // Switches to the second source and resets length, position and the first segment
            // length, so decoding restarts at that source's start while index keeps counting.
            packed = StringDecoder.decryptString("", -1210988065);
            length = packed.length();
            segmentLength = 9;
            position = -1;
            lastPart = true;
        }

        strings = decoded;
    }
}
