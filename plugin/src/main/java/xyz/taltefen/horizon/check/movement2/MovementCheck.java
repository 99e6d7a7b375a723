/*
 * Sends move events to a MoveProcessor owned by the check, and gates them per user with a name
 * decoded once when the class loads. The constructor registers the check under CheckType.PHASE
 * with 0.995. When Event.current() returns non-null, the constructor also installs a fresh
 * three-element flag array. handle reads Event.current() again. When that value is null, a move
 * event reaches the processor only if isActionEnabled accepts the user with the decoded name; when
 * it is non-null, every MoveEvent passes straight through.
 */
package xyz.taltefen.horizon.check.movement2;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.movement.model.MoveProcessor;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class MovementCheck extends Check {
    public static boolean tamperFlag = false;

    private final MoveProcessor processor = new MoveProcessor(this);
    /**
     * StringDecoder.xorWithKey runs first and unmask second, both once at class load. Interning
     * lets equal names share one instance.
     */
    private static final String checkName = unmask(StringDecoder.xorWithKey("", -2124854766));

    public MovementCheck() {
        super(CheckType.PHASE, 0.995f);
        final String[] state = Event.current();
        if (state != null) Event.setFlags(new String[3]);
    }

    // Second XOR pass over the decoded name, keyed by position.
    private static String unmask(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 21;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 1;
                    break;
            }
            // Each char is XORed with 85 combined with the key for its position. The keys repeat
            // every seven chars, so position 7 uses the same key as position 0.
            chars[index] = (char) (chars[index] ^ (85 ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    public void handle(final Event event) {
        final String[] state = Event.current();
        boolean matches = event instanceof MoveEvent;
        // Without a flow state the check also has to be enabled for the player.
        if (state == null) {
            if (!matches) return;
            if (tamperFlag) throw null;
            matches = isActionEnabled(event.getUser(), MovementCheck.checkName);
            if (tamperFlag) throw null;
        }
        // When state is non-null, matches still holds the instanceof result, so the cast only
        // happens for a MoveEvent.
        if (matches) processor.handleMove((MoveEvent) event);
    }
}
