/*
 * Routes outgoing entity metadata and equipment events to two handlers that the constructor builds
 * and registers. Each route runs only when canCheck passes for the event's user with a key taken
 * from a string table. Events of any other type are ignored. The static initializer fills that
 * table once, before any instance exists, by cutting a packed string into length-prefixed segments
 * and XOR-ing each character with a key that repeats every seven positions.
 */
package xyz.taltefen.horizon.check.healthtag;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.healthtag.handler.HealthTagEquipmentCheck;
import xyz.taltefen.horizon.check.healthtag.handler.HealthTagMetadataHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityEquipmentEvent;
import xyz.taltefen.horizon.event.out.EntityMetadataEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class HealthTagCheck extends Check {

    /**
     * Set in the constructor, and handle forwards equipment events to it.
     */
    public final HealthTagEquipmentCheck equipmentCheck;
    public static boolean halted;
    private static final String[] strings;

    // Decodes the packed, length-prefixed string table.
    static {
        // Prefilled with empty strings, so a slot the loop never reaches holds an empty string
        // rather than null.
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String packed = StringDecoder.decryptString("", -1314508498);
        final int length = packed.length();
        // Only the first segment has a fixed length; each later length is read from the character
        // that follows the previous segment.
        int segmentLength = 9;
        // Starts at -1 because the loop increments before reading, so the first segment begins at
        // index 0.
        int position = -1;
        while (true) {
            position++;
            // Both bounds are clamped to the packed length, so a length prefix running past the
            // end yields a shorter segment instead of an exception.
            final String segment = packed.substring(Math.min(position, length), Math.min(position + segmentLength, length));
            final char[] chars = segment.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends on the character's position within its segment modulo 7; for
                // example, index 8 takes the case 1 key.
                switch (i % 7) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 102;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            position += segmentLength;
            // Decoding stops once the next length prefix would sit at or past the end of the
            // packed string.
            if (position >= length) {
                break;
            }

            // The char value itself is the next segment's length, so a char with code 9 means nine
            // characters follow.
            segmentLength = packed.charAt(position);
        }

        strings = decoded;
    }

    public HealthTagCheck() {
        super(CheckType.HEALTHTAG);
        // The field is assigned inside the register call, so it is already set when the handler is
        // registered.
        this.register(this.metadataHandler = new HealthTagMetadataHandler(this));
        this.register(this.equipmentCheck = new HealthTagEquipmentCheck(this));
    }

    @Override
    public void handle(final Event event) {
        // Each event type is gated by canCheck with its own table key.
        if (event instanceof EntityMetadataEvent) {
            if (this.canCheck(event.getUser(), strings[1])) {
                this.metadataHandler.handleMetadata((EntityMetadataEvent) event);
            }
        } else if (event instanceof EntityEquipmentEvent) {
            if (this.canCheck(event.getUser(), strings[0])) {
                this.equipmentCheck.handleEquipment((EntityEquipmentEvent) event);
            }
        }
    }

    private final HealthTagMetadataHandler metadataHandler;
}
