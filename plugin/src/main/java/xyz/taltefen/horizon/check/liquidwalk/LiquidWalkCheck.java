/*
 * Routes incoming events for the liquid-walk check to two handlers: a LiquidWalkMoveHandler for
 * moves and a VelocityDragCheck. The static block builds a two-entry name table, and each entry is
 * passed to isActionEnabled to gate one handler per user. The shared User.getChecked flag decides
 * which routing applies, and handle flips that flag after an event whenever Event.current() is
 * non-null.
 */
package xyz.taltefen.horizon.check.liquidwalk;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.liquidwalk.handler.LiquidWalkMoveHandler;
import xyz.taltefen.horizon.check.liquidwalk.handler.VelocityDragCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class LiquidWalkCheck extends Check {
    private static final String[] names;
    private final LiquidWalkMoveHandler moveHandler;
    private final VelocityDragCheck eventHandler;

    // Decodes the string table used by this check.
    static {
        final String[] l = new String[2];
        java.util.Arrays.fill(l, "");
        int length = 0;
        final String x = StringDecoder.xorWithKey("", 886055148);
        final int length2 = x.length();
        int index = 5;
        int n2 = -1;
        // The source string is read in segments: index holds the next segment's length, starting
        // at 5, and the character that follows a segment gives the length of the one after it.
        // Each character in a segment is XORed with 53 combined with a value chosen by its
        // position modulo 7.
        while (true) {
            n2++;
            final char[] array = x.substring(Math.min(n2, length2), Math.min(n2 + index, length2)).toCharArray();
            for (int n4 = 0; n4 < array.length; ++n4) {
                int n6;
                switch (n4 % 7) {
                    case 0: {
                        n6 = 100;
                        break;
                    }
                    case 1: {
                        n6 = 9;
                        break;
                    }
                    case 2: {
                        n6 = 29;
                        break;
                    }
                    case 3: {
                        n6 = 46;
                        break;
                    }
                    case 4: {
                        n6 = 96;
                        break;
                    }
                    case 5: {
                        n6 = 92;
                        break;
                    }
                    default: {
                        n6 = 8;
                        break;
                    }
                }
                array[n4] = (char) (array[n4] ^ (53 ^ n6));
            }
            l[length++] = new String(array).intern();
            n2 += index;
            if (n2 >= length2) {
                break;
            }
            index = x.charAt(n2);
        }
        names = l;
    }

    public LiquidWalkCheck() {
        super(CheckType.LIQUIDWALK, 0.99f);
        // The flag is read before the handlers are built; when it is false, Event.setFlags
        // receives a new three-slot array.
        final boolean initFlag = User.getChecked();
        this.moveHandler = new LiquidWalkMoveHandler(this);
        this.eventHandler = new VelocityDragCheck(this);
        if (!initFlag) {
            Event.setFlags(new String[3]);
        }
    }

    @Override
    public void handle(final Event event) {
        // The shared flow flag selects which of the two paths runs.
        final boolean flowFlag = User.getChecked();
        // With the flag set, only MoveEvents reach the VelocityDragCheck and no per-user enabled
        // test is made. Otherwise the move handler gets MoveEvents and the drag handler gets
        // events of any type, each only when its names entry is enabled for the event's user.
        if (flowFlag) {
            if (event instanceof MoveEvent) {
                this.eventHandler.handleEvent(event);
            }
        } else {
            if (event instanceof MoveEvent && this.isActionEnabled(event.getUser(), LiquidWalkCheck.names[0])) {
                this.moveHandler.handleMove((MoveEvent) event);
            }
            if (this.isActionEnabled(event.getUser(), LiquidWalkCheck.names[1])) {
                this.eventHandler.handleEvent(event);
            }
        }
        // The flag flips only when Event.current() is non-null, so the next call takes the other
        // path; with no current event the flag keeps the value read.
        if (Event.current() == null) {
            return;
        }
        User.setChecked(!flowFlag);
    }
}
