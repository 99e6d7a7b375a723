/*
 * Routes block-digging events to a timing worker that this class creates with itself as owner.
 * handle passes on only dig events. While the status flag is nonzero, a dig event must also have
 * the action named by the static tag enabled for its user. The tag is built once, in the static
 * initializer, by masking each character of a decoded string.
 */
package xyz.taltefen.horizon.check.fastbreak;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.BlockDigEvent;
import xyz.taltefen.horizon.event.out.StatusEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class FastBreakCheck extends Check {

    /**
     * Action name passed to isActionEnabled; assigned once, by the static block.
     */
    private static final String eventTag;
    /**
     * Worker that does the timing; it receives each dig event that passes handle.
     */
    private final xyz.taltefen.horizon.check.fastbreak.impl.FastBreakCheck handler;

    public FastBreakCheck() {
        super(CheckType.FASTBREAK, 0.99f);
        int mode = StatusEvent.StatusType.currentMode();
        this.handler = new xyz.taltefen.horizon.check.fastbreak.impl.FastBreakCheck(this);
        // The event flags are replaced only when the mode is nonzero, and then with a fresh array
        // of four null entries.
        if (mode != 0) {
            Event.setFlags(new String[4]);
        }
    }

    @Override
    public void handle(Event event) {
        int flag = StatusEvent.StatusType.currentFlag();
        boolean shouldHandle = event instanceof BlockDigEvent;
        // The action check is only consulted while the status flag is set
        if (flag != 0) {
            if (!shouldHandle) {
                return;
            }
            // Non-dig events have already returned here, so for a dig event this gate alone
            // decides.
            shouldHandle = isActionEnabled(event.getUser(), FastBreakCheck.eventTag);
        }
        if (shouldHandle) {
            // The cast holds because shouldHandle can be true only for a BlockDigEvent.
            this.handler.onBlockDig((BlockDigEvent) event);
        }
    }

    static {
        final char[] charArray = StringDecoder.xorWithKey("", -452835894).toCharArray();
        // Each character is XORed with a key that repeats every seven positions
        for (int i = 0; i < charArray.length; ++i) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 48;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 111;
                    break;
                default:
                    key = 11;
                    break;
            }
            // The mask applied is the position key XORed again with 23.
            charArray[i] = (char) (charArray[i] ^ (23 ^ key));
        }
        // The decoded tag is interned, so equal strings share one instance.
        eventTag = new String(charArray).intern();
    }
}
