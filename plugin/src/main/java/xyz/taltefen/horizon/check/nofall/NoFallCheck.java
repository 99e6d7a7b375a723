/*
 * Feeds move events to a NoFallLogic that the constructor creates with this check as its owner,
 * under CheckType.NOFALL with 0.985. The rule name used for the per-user enable test is decoded
 * once in a static supplier. The constructor installs a fresh four-element flag array only when
 * Event.current() is null. handle does the isActionEnabled test only in that same null case and
 * skips it otherwise.
 */
package xyz.taltefen.horizon.check.nofall;

import java.util.function.Supplier;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.nofall.logic.NoFallLogic;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class NoFallCheck extends Check {

    /**
     * The supplier runs once at class load. Each char is XORed with a key from a seven-entry cycle
     * and then with 80, so the char at position 9 uses the key of case 2, which is 65.
     */
    private final static String ruleName = ((Supplier<String>) () -> {
        final StringBuilder builder = new StringBuilder();
        final char[] chars = StringDecoder.xorWithKey("", -1107711839).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 74;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 30;
                    break;
            }
            builder.append((char) (chars[i] ^ key ^ 80));
        }
        return builder.toString().intern();
    }).get();
    private final NoFallLogic nofallLogic;

    public NoFallCheck() {
        super(CheckType.NOFALL, 0.985f);
        final String[] events = Event.current();
        nofallLogic = new NoFallLogic((this));
        if (events == null) {
            Event.setFlags(new String[4]);
        }
    }

    @Override
    public void handle(final Event e) {
        final String[] events = Event.current();
        if (!(e instanceof MoveEvent)) {
            return;
        }
        // Non-move events have already returned, so the cast below only ever sees a MoveEvent.
        if (events == null && !isActionEnabled(e.getUser(), ruleName)) {
            return;
        }
        nofallLogic.handleMove(((MoveEvent) e));
    }
}
