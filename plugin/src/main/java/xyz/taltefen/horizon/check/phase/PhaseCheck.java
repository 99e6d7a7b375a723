/*
 * Passes move events to a MoveHandler, but only when matchesName accepts the event's user with
 * LABEL. The constructor also registers that handler with the base class through addHandler. LABEL
 * is set in the static block by decrypting a stored string and then applying a position-keyed XOR.
 * The check uses CheckType.PHASE through the single-argument super constructor.
 */
package xyz.taltefen.horizon.check.phase;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.phase.math.MoveHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class PhaseCheck extends Check {

    private static final String LABEL;
    private final MoveHandler moveHandler;

    public PhaseCheck() {
        super(CheckType.PHASE);
        addHandler(moveHandler = new MoveHandler(this));
    }

    @Override
    public void handleEvent(Event event) {
        // LABEL is assigned in the static block, which runs before any instance can exist, so it
        // is set by the time events arrive. The && short-circuits, so non-move events never reach
        // matchesName.
        if (event instanceof MoveEvent && matchesName(event.getUser(), LABEL))
            moveHandler.handleMove(event);
    }

    static {
        LABEL = unmask(StringDecoder.decryptString("", -1808776857));
    }

    // Reverses the rolling XOR applied to the stored string
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 79;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 57;
                    break;
            }
            // The key cycle has seven entries, so the char at position 9 is XORed with the key of
            // case 2, which is 2.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
