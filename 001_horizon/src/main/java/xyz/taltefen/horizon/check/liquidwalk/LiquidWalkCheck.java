/*
 * Routes each event to the two liquid-walk handlers that the constructor creates and registers.
 * When VersionUtil.versionFlag is false, a MoveEvent goes to LiquidWalkMoveHandler.handleMove only
 * if hasBypass returns true for the user and the second table string. Any event goes to
 * LiquidWalkProcessor.processEvent if hasBypass returns true for the first string. When the flag
 * is true, only MoveEvents reach the processor. Routing therefore depends on the shared static
 * flags Event.eventFlag and VersionUtil.versionFlag, which both constructor and handleEvent may
 * flip.
 */
package xyz.taltefen.horizon.check.liquidwalk;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.liquidwalk.handler.LiquidWalkMoveHandler;
import xyz.taltefen.horizon.check.liquidwalk.handler.LiquidWalkProcessor;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.VersionUtil;

public class LiquidWalkCheck extends Check {
    public static boolean disabled;
    private final LiquidWalkMoveHandler moveHandler;
    private final LiquidWalkProcessor velocityHandler;
    /**
     * Filled once by the static block below, and indexed 0 and 1 in handleEvent.
     */
    private static final String[] strings;

    // Unpacks the string table: each entry is prefixed by its length and xor-masked by position
    static {
        String[] arrstring = new String[2];
        // Every slot starts as an empty string, so one the loop never reaches is still non-null.
        java.util.Arrays.fill(arrstring, "");
        int n = 0;
        String string = StringDecoder.decryptString("", 382127656);
        int length = string.length();
        // The first piece is four characters long, and each later length is read from the
        // character just past the previous piece.
        int n2 = 4;
        // Starting at -1 lets the increment at the loop top land on 0 first, and later steps past
        // each length character.
        int n3 = -1;
        while (true) {
            n3++;
            char[] arrc = string.substring(Math.min(n3, length), Math.min(n3 + n2, length)).toCharArray();
            for (int n6 = 0; n6 < arrc.length; n6++) {
                int n8;
                // The mask cycles every seven characters and restarts at each piece.
                switch (n6 % 7) {
                    case 0:
                        n8 = 48;
                        break;
                    case 1:
                        n8 = 104;
                        break;
                    case 2:
                        n8 = 122;
                        break;
                    case 3:
                        n8 = 73;
                        break;
                    case 4:
                        n8 = 96;
                        break;
                    case 5:
                        n8 = 33;
                        break;
                    default:
                        n8 = 23;
                        break;
                }
                arrc[n6] = (char) (arrc[n6] ^ n8);
            }
            arrstring[n++] = new String(arrc).intern();
            // With ten characters, the first piece takes 0 to 3, its length comes from character
            // 4, and the next piece starts at 5.
            if ((n3 += n2) >= length) {
                strings = arrstring;
                break;
            }
            n2 = string.charAt(n3);
        }
    }

    public LiquidWalkCheck() {
        super(CheckType.LIQUIDWALK);
        // Read before the handlers are built, so the Event.eventFlag flip below uses the value
        // from entry.
        boolean bl = VersionUtil.versionFlag;
        this.moveHandler = new LiquidWalkMoveHandler(this);
        this.registerHandler(this.moveHandler);
        this.velocityHandler = new LiquidWalkProcessor(this);
        this.registerHandler(this.velocityHandler);
        if (bl) {
            Event.eventFlag = !Event.eventFlag;
        }
    }

    @Override
    public void handleEvent(Event event) {
        // Read once so that branch choice and the write-back below agree, and the write-back
        // stores its negation.
        boolean bl = VersionUtil.versionFlag;
        if (bl) {
            if (event instanceof MoveEvent) {
                this.velocityHandler.processEvent(event);
            }
        } else {
            if (event instanceof MoveEvent && this.hasBypass(event.getUser(), strings[1])) {
                this.moveHandler.handleMove((MoveEvent) event);
            }
            if (this.hasBypass(event.getUser(), strings[0])) {
                this.velocityHandler.processEvent(event);
            }
        }
        if (Event.eventFlag) {
            VersionUtil.versionFlag = !bl;
        }
    }
}
