/*
 * Forwards move events to a VelocityBuffer for the VELOCITY check type, whose parent Check is
 * built with a factor of 0.999f. Handling depends on the static Check.skipFilter flag, read on
 * each call. When it is false, isActionEnabled for the event's user and the decoded key decides
 * whether the move is forwarded. When it is true, every move event reaches the buffer without that
 * test. The key is decoded once by the static initializer.
 */
package xyz.taltefen.horizon.check.velocity;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.check.velocity.buffer.VelocityBuffer;

public class VelocityCheck extends Check {
    public static boolean tampered;
    /**
     * Decoded once and used only as the action name for isActionEnabled.
     */
    private static final String key;

    static {
        // Decodes the key used for the check lookups with a repeating XOR mask
        final char[] chars = StringDecoder.decryptString("", -1644669425).toCharArray();
        // The mask cycles with period 7 over the whole string, as the key is one string with no
        // chunk lengths.
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        key = new String(chars).intern();
    }

    private final VelocityBuffer buffer;

    public VelocityCheck() {
        super(CheckType.VELOCITY, 0.999f);
        // Read once into a local, so the branch below acts on a single snapshot of the shared
        // flag.
        final boolean skip = Check.skipFilter;
        // Created before the early return, so every instance has a buffer whether or not
        // skipFilter is set.
        this.buffer = new VelocityBuffer(this);
        if (!skip) {
            return;
        }
        if (Event.toggle) {
            if (VelocityCheck.tampered) {
                throw null;
            }
            Event.toggle = false;
        }
        else {
            Event.toggle = true;
        }
    }

    @Override
    public void handle(final Event event) {
        final boolean skip = Check.skipFilter;
        // Other event types return before any other work, which keeps the cast on the last line
        // valid.
        if (!(event instanceof MoveEvent)) {
            return;
        }
        if (!skip) {
            if (VelocityCheck.tampered) {
                throw null;
            }
            final boolean enabled = this.isActionEnabled(event.getUser(), VelocityCheck.key);
            if (VelocityCheck.tampered) {
                throw null;
            }
            if (!enabled) {
                return;
            }
        }
        this.buffer.handleMove((MoveEvent) event);
    }
}
