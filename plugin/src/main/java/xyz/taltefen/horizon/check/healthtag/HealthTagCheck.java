/*
 * Routes entity metadata and equipment events to two handlers, each gated per user by an action
 * setting whose name comes from a string table decoded once when the class loads. The static block
 * builds that table from chunks of a source string, and handle reads its entries 0 and 1. The
 * field initializer creates the metadata handler before the constructor body creates the equipment
 * handler, and both handlers touch an initialization flag kept on EquipmentHandler. After
 * dispatch, when a current event exists, handle increments a shared state counter held by
 * VersionUtil.
 */
package xyz.taltefen.horizon.check.healthtag;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.healthtag.handler.EquipmentHandler;
import xyz.taltefen.horizon.check.healthtag.handler.MetadataHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityEquipmentEvent;
import xyz.taltefen.horizon.event.out.EntityMetadataEvent;
import xyz.taltefen.horizon.util.VersionUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class HealthTagCheck extends Check {

    /**
     * Holds the decoded names in source order; index 0 gates metadata handling and index 1 gates
     * equipment handling.
     */
    private static final String[] lookupStrings;
    /**
     * Runs before the constructor body, so this handler exists, and may already have flipped
     * EquipmentHandler's shared flag, before equipmentHandler is created.
     */
    private final MetadataHandler metadataHandler = new MetadataHandler(this);
    public final EquipmentHandler equipmentHandler;

    public static boolean bailFlag;

    // Decodes the lookup strings used by this check
    static {
        // Capacity is two, matching the indices handle reads; a source yielding more chunks would
        // throw ArrayIndexOutOfBoundsException at the store below.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int decodedIndex = 0;
        String source = StringDecoder.xorWithKey("", 1442298002);
        int sourceLength = source.length();
        // Length of the first chunk only; every later length is read from the source character
        // that follows the previous chunk.
        int chunkSize = 1940117412 ^ 1940117423;
        int sourcePos = -1697049383 ^ 1697049382;

        outer: while (true) {
            // 1) Load chunk
            int keyInit = -761227222 ^ -761227223;
            // Steps past the length marker so a chunk starts just after it; for example, a
            // 3-character chunk read from positions 1 to 3 leaves sourcePos at 4 for the next
            // marker, and this increment moves the next chunk's start to 5.
            sourcePos++;
            // Math.min clamps both ends, so a length that runs past the source yields a shorter or
            // empty chunk instead of throwing.
            String chunk = source.substring(Math.min(sourcePos, sourceLength), Math.min(sourcePos + chunkSize, sourceLength));
            if (bailFlag) {
                throw null;
            }

            // 2) Init key state
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int charIndex = 850043794 ^ 850043794;
            if (bailFlag) {
                throw null;
            }

            // 3) Decrypt inner loop
            while (true) {
                // Once every character of the chunk is converted it becomes one table entry;
                // interning makes equal names share one String instance.
                if (charCount <= charIndex) {
                    String result = new String(chars).intern();
                    if (bailFlag) {
                        throw null;
                    }

                    decoded[decodedIndex++] = result;
                    // Moves to the next length marker; when that position is at or past the end,
                    // the table is published and decoding stops.
                    if ((sourcePos += chunkSize) < sourceLength) {
                        chunkSize = source.charAt(sourcePos);
                        if (bailFlag) {
                            throw null;
                        }
                        continue outer;
                    }

                    // end
                    lookupStrings = decoded;
                    break outer;
                }

                char current = chars[charIndex];

                // 4) Choose key based on (charIndex % 7)
                int xorWith;
                // The position key cycles with the character index, so the same source character
                // at different positions decodes to different results.
                switch (charIndex % (1371429754 ^ 1371429757)) {
                    case 0:
                        xorWith = -169627818 ^ -169627890;
                        if (bailFlag) {
                            throw null;
                        }
                        break;
                    case 1:
                        xorWith = -1686841627 ^ -1686841686;
                        if (bailFlag) {
                            throw null;
                        }
                        break;
                    case 2:
                        xorWith = -547924851 ^ -547924747;
                        if (bailFlag) {
                            throw null;
                        }
                        break;
                    case 3:
                        xorWith = 1329713683 ^ 1329713715;
                        if (bailFlag) {
                            throw null;
                        }
                        break;
                    case 4:
                        xorWith = 616844058 ^ 616844099;
                        if (bailFlag) {
                            throw null;
                        }
                        break;
                    case 5:
                        xorWith = -1236254531 ^ -1236254465;
                        if (bailFlag) {
                            throw null;
                        }
                        break;
                    default:
                        xorWith = -1405395679 ^ -1405395626;
                        break;
                }

                // 5) XOR and store
                chars[charIndex] = (char) (current ^ (keyInit ^ xorWith));

                // 6) next char
                charIndex++;
            }
        }
    }

    public HealthTagCheck() {
        super(CheckType.HEALTHTAG, 1.0f);
        // Read before the equipment handler is built; a nonzero state makes the constructor also
        // call Event.setFlags with a one-element array.
        int state = VersionUtil.getState();
        equipmentHandler = new EquipmentHandler(this);
        if (state == 0) {
            return;
        }
        Event.setFlags(new String[1]);
    }

    @Override
    public void handle(Event event) {
        // Snapshot taken before dispatch; the value written back is this snapshot plus one, so any
        // change a handler makes to the state during dispatch is overwritten.
        int counter = VersionUtil.getState();
        if (event instanceof EntityMetadataEvent) {
            if (bailFlag) {
                throw null;
            }
            // Metadata is forwarded only when the user's action named by the first decoded string
            // is enabled.
            if (isActionEnabled(event.getUser(), lookupStrings[0])) {
                if (bailFlag) {
                    throw null;
                }
                metadataHandler.handleMetadata((EntityMetadataEvent) event);
            }
        } else {
            // Events of any other type get no handler call but still reach the counter update
            // below.
            boolean isEquipment = event instanceof EntityEquipmentEvent;
            if (bailFlag) {
                throw null;
            }
            if (isEquipment) {
                if (bailFlag) {
                    throw null;
                }
                boolean enabled = isActionEnabled(event.getUser(), lookupStrings[1]);
                if (bailFlag) {
                    throw null;
                }
                if (enabled) {
                    equipmentHandler.handleEquipment((EntityEquipmentEvent) event);
                }
            }
        }
        // Without a current event the counter stays as it was; for example, a snapshot of 4
        // becomes 5 only when Event.current() returns non-null.
        if (Event.current() == null) {
            return;
        }
        counter++;
        VersionUtil.setState(counter);
    }
}
