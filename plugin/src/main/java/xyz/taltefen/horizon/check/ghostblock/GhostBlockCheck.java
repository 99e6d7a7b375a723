/*
 * Reacts to failed checks for a user by running a ghost block rescan. A static initializer builds
 * lookupKey once. handle narrows incoming events to CheckFailedEvent instances whose user has the
 * action named by lookupKey enabled, then hands the event to the GhostBlockScanner created in the
 * constructor. The scanner keeps a reference to this check so it can read the check's
 * configuration.
 */
package xyz.taltefen.horizon.check.ghostblock;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.ghostblock.scan.GhostBlockScanner;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.CheckFailedEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class GhostBlockCheck extends Check {
    private final GhostBlockScanner scanner;
    /**
     * Action name passed to isActionEnabled in handle; assigned once by the static initializer and
     * interned.
     */
    private static final String lookupKey;
    public static boolean guard;

    // Decodes the obfuscated lookup key
    static {
        // Each char is XORed with key ^ mask, where mask cycles through seven values by index % 7;
        // at index 9, 9 % 7 = 2 picks mask 119, and 77 ^ 119 = 58. Applying the same XOR twice
        // restores the input, and the output always has the input's length.
        int key = 77;
        String encoded = StringDecoder.xorWithKey("", 382561155);
        if (GhostBlockCheck.guard) {
            throw null;
        }
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        if (GhostBlockCheck.guard) {
            throw null;
        }
        while (true) {
            if (length <= index) {
                String decoded = new String(chars).intern();
                if (GhostBlockCheck.guard) {
                    throw null;
                }
                lookupKey = decoded;
                break;
            }
            char current = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    if (GhostBlockCheck.guard) {
                        throw null;
                    }
                    break;
                case 1:
                    mask = 100;
                    if (GhostBlockCheck.guard) {
                        throw null;
                    }
                    break;
                case 2:
                    mask = 119;
                    if (GhostBlockCheck.guard) {
                        throw null;
                    }
                    break;
                case 3:
                    mask = 72;
                    if (GhostBlockCheck.guard) {
                        throw null;
                    }
                    break;
                case 4:
                    mask = 111;
                    if (GhostBlockCheck.guard) {
                        throw null;
                    }
                    break;
                case 5:
                    mask = 79;
                    if (GhostBlockCheck.guard) {
                        throw null;
                    }
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (current ^ (key ^ mask));
            index++;
        }
    }

    public GhostBlockCheck() {
        // The scanner reads this check's config in its own constructor, so it is created here,
        // after super has run.
        super(CheckType.GHOSTBLOCK, 1.0f);
        String[] guardState = Event.current();
        this.scanner = new GhostBlockScanner(this);
        if (guardState != null) {
            return;
        }
        Event.setFlags(new String[2]);
    }

    @Override
    public void handle(Event event) {
        // When Event.current() is non-null, matches keeps only the instanceof result and the
        // isActionEnabled test is bypassed; otherwise the event must be a CheckFailedEvent and the
        // action must be enabled for its user before the scanner runs.
        String[] guardState = Event.current();
        boolean matches = event instanceof CheckFailedEvent;
        if (guardState == null) {
            if (!matches) {
                return;
            }
            if (guard) {
                throw null;
            }
            matches = this.isActionEnabled(event.getUser(), lookupKey);
            if (guard) {
                throw null;
            }
        }
        if (!matches) {
            return;
        }
        this.scanner.checkGhostBlocks((CheckFailedEvent)event);
    }
}
