/*
 * Decodes a five-entry string table at class load from two sources, then uses its entries as
 * config section and key names when each instance reads its three boolean settings. The static
 * block also sets the initialization flag that MetadataHandler may invert and that the constructor
 * reads to decide whether to call Event.setFlags. Class initialization completes before any
 * constructor runs, so the table is filled before the constructor indexes it. handleEquipment is
 * the per-event entry point called by HealthTagCheck.
 */
package xyz.taltefen.horizon.check.healthtag.handler;

import xyz.taltefen.horizon.check.healthtag.HealthTagCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityEquipmentEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class EquipmentHandler {

    public static boolean bailFlag;

    /* =======================
       STATIC INITIALIZATION
       ======================= */

    private static final String[] lookupStrings;
    /**
     * Shared with MetadataHandler and read by this class's constructor; all reads and writes go
     * through the static accessors.
     */
    private static boolean initialized;

    // Decodes the lookup strings from two sources; the first uses one key, the second another
    static {
        // The two sources together must produce at most five chunks, since decodedIndex keeps
        // counting across both and the constructor reads indices 0 to 4.
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int decodedIndex = 339262561 ^ 339262561;

        String source = StringDecoder.xorWithKey("", -1959403104);
        int sourceLength = source.length();
        int chunkSize = -1090754757 ^ -1090754766;
        int sourcePos = -1114224505 ^ 1114224504;
        // Set before any decoding, so MetadataHandler sees this value when its first read of the
        // flag triggers loading of this class.
        setInitialized((-1577740272 ^ -1577740271) != 0);

        outerloop: while (true) {
            // 1) Load chunk
            int keyInit = 410547276 ^ 410547307;
            sourcePos++;
            String chunk = source.substring(Math.min(sourcePos, sourceLength), Math.min(sourcePos + chunkSize, sourceLength));

            // 2) Init pass state
            int pass = 898404264 ^ -898404265;
            if (bailFlag) {
                throw null;
            }

            // The middle loop restarts decoding on whichever chunk was last assigned, letting
            // second-source chunks be decoded without returning to outerloop, where keyInit would
            // be reset to the first source's key.
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = -445265017 ^ -445265017;
                if (bailFlag) {
                    throw null;
                }

                // 3) Decrypt inner loop
                while (true) {
                    if (charCount <= charIndex) {
                        String result = new String(chars).intern();

                        // The default branch walks the first source and then switches to the
                        // second; case 0 is taken after the loading code below sets pass to zero.
                        switch (pass) {
                            case 0:
                                decoded[decodedIndex++] = result;
                                // Advances to the next length marker of the second source; when
                                // none remains, the table is published and the static block ends.
                                if ((sourcePos += chunkSize) < sourceLength) {
                                    chunkSize = source.charAt(sourcePos);
                                    if (bailFlag) {
                                        throw null;
                                    }
                                    // Leaves only the switch, so control falls to the loading code
                                    // below and the next chunk is decoded with the second source's
                                    // key.
                                    break;
                                }
                                // end of encrypted data
                                lookupStrings = decoded;
                                break outerloop;
                            default:
                                decoded[decodedIndex++] = result;
                                if ((sourcePos += chunkSize) < sourceLength) {
                                    chunkSize = source.charAt(sourcePos);
                                    if (bailFlag) {
                                        throw null;
                                    }
                                    // Re-entering outerloop resets keyInit to the first source's
                                    // key, so every first-source chunk is decoded with that key.
                                    continue outerloop;
                                }

                                // First source exhausted: swap in the second source, reset its
                                // first length and position, then fall through to load its first
                                // chunk.
                                source = StringDecoder.xorWithKey("", -1509169126);
                                sourceLength = source.length();
                                chunkSize = -1193719581 ^ -1193719569;
                                sourcePos = 268458624 ^ -268458625;
                                break;
                        }

                        // Load the next chunk of the second source
                        keyInit = 200556883 ^ 200556881;
                        // Same marker skip as for the first source: the chunk begins one past
                        // sourcePos.
                        sourcePos++;
                        chunk = source.substring(Math.min(sourcePos, sourceLength), Math.min(sourcePos + chunkSize, sourceLength));
                        pass = 1798228142 ^ 1798228142;
                        if (bailFlag) {
                            throw null;
                        }
                        // Leaves only the decrypt loop; the middle loop then converts the chunk
                        // just loaded.
                        break;
                    }

                    char current = chars[charIndex];

                    // 4) Choose key based on (charIndex % 7)
                    int xorWith;
                    // Both sources share this modulus and these position keys; only keyInit
                    // differs between them.
                    switch (charIndex % (1808124631 ^ 1808124624)) {
                        case 0:
                            xorWith = -763231800 ^ -763231868;
                            if (bailFlag) {
                                throw null;
                            }
                            break;
                        case 1:
                            xorWith = 1725009187 ^ 1725009265;
                            if (bailFlag) {
                                throw null;
                            }
                            break;
                        case 2:
                            xorWith = -1229904370 ^ -1229904384;
                            if (bailFlag) {
                                throw null;
                            }
                            break;
                        case 3:
                            xorWith = 1049222496 ^ 1049222401;
                            if (bailFlag) {
                                throw null;
                            }
                            break;
                        case 4:
                            xorWith = -1260763052 ^ -1260763092;
                            if (bailFlag) {
                                throw null;
                            }
                            break;
                        case 5:
                            xorWith = 835109121 ^ 835109172;
                            if (bailFlag) {
                                throw null;
                            }
                            break;
                        default:
                            xorWith = 1030695352 ^ 1030695329;
                            break;
                    }

                    // 5) XOR and store
                    chars[charIndex] = (char) (current ^ (keyInit ^ xorWith));

                    // 6) next char
                    charIndex++;
                }
            }
        }
    }

    /**
     * Returns the inverse of the shared flag.
     */
    public static boolean isReady() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        EquipmentHandler.initialized = initialized;
    }

    /**
     * Passes the event's current item straight back to setItem; this handler makes no change of
     * its own.
     */
    public void handleEquipment(EntityEquipmentEvent event) {
        event.setItem(event.getItem());
    }

    /* =======================
       INSTANCE CONFIG FIELDS
       ======================= */

    public final boolean enabledA;
    public final boolean enabledB;
    public final boolean enabledC;
    private final HealthTagCheck healthTagCheck;

    /* =======================
       CONSTRUCTOR
       ======================= */

    public EquipmentHandler(HealthTagCheck healthTagCheck) {
        // Read before any config lookup, so it reflects the static block and any flip by
        // MetadataHandler, not anything done later in this constructor.
        boolean wasInitialized = isInitialized();

        this.healthTagCheck = healthTagCheck;
        // Each setting is looked up in a config section named by one decoded string, under a key
        // named by another, with a boolean built from a constant expression passed alongside; the
        // fields are filled in the order B, C, A.
        enabledB = healthTagCheck.getConfigHandler(lookupStrings[0])
                .getValue((735607457 ^ 735607456) != 0, lookupStrings[3]);

        enabledC = healthTagCheck.getConfigHandler(lookupStrings[2])
                .getValue((748483034 ^ 748483035) != 0, lookupStrings[1]);

        enabledA = healthTagCheck.getConfigHandler(lookupStrings[2])
                .getValue((-144296472 ^ -144296471) != 0, lookupStrings[4]);

        // If the flag was already set, the constructor ends here; otherwise it calls
        // Event.setFlags with a five-element array.
        if (wasInitialized) {
            return;
        }
        Event.setFlags(new String[5]);
    }
}
