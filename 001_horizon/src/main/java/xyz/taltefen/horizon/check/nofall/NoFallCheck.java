/*
 * Routes movement events to a single ground-contact tracker under the NOFALL check type. The
 * constructor registers one GroundCheck with the group, and check forwards to it only those
 * MovementEvents for which canBypass, given the player data and typeName, returns true. typeName
 * is built once at class load by the static block, so it is set before any instance can run check.
 * The public statics counter and decoyFlag are shared state that the constructor and every guard
 * read.
 */
package xyz.taltefen.horizon.check.nofall;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.CheckGroup;
import xyz.taltefen.horizon.check.nofall.ground.GroundCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class NoFallCheck extends CheckGroup {
    public static boolean decoyFlag;
    public static int counter;
    private final GroundCheck check;

    public NoFallCheck() {
        super(CheckType.NOFALL);
        // The same GroundCheck is both registered as a tracker and kept in the check field, so the
        // group and this class call into one instance.
        addTracker(check = new GroundCheck(this));
        // Any nonzero counter makes every new instance add one to the global Event.eventCounter.
        if (counter != 0) {
            Event.eventCounter += 1;
        }
    }

    @Override
    public void check(Event event) {
        // This returns early for non-movement events and whenever canBypass is false, so checkFall
        // only ever receives a MovementEvent and the cast below cannot fail.
        if (!(event instanceof MovementEvent) || !canBypass(event.getPlayerData(), typeName)) {
            return;
        }
        // While decoyFlag is set, throw null raises a NullPointerException and the event never
        // reaches checkFall.
        if (decoyFlag != false) {
            throw null;
        }
        check.checkFall((MovementEvent) event);
        if (decoyFlag != false) {
            throw null;
        }
    }

    private static final String typeName;

    // Decodes the name passed to canBypass
    static {
        String encoded = StringDecoder.decryptString("",
                -2114123610);
        if (decoyFlag != false) {
            throw null;
        }
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        char[] buffer = chars;
        int index;
        if (decoyFlag != false) {
            throw null;
        }

        // Starting at index 0, each character is XORed in place with a key picked by the index
        // modulo a fixed divisor; a remainder with no case of its own falls to default.
        for (index = 0x5314c0f7 ^ 0x5314c0f7; (length = length) > index; ++index) {
            char current = buffer[index];
            int key;
            switch (index % (0xc4684c6d ^ 0xc4684c6a)) {
                case 0:
                    key = 0x22a9bc22 ^ 0x22a9bc2f;
                    if (decoyFlag != false) {
                        throw null;
                    }
                    break;
                case 1:
                    key = 0x268bcd0 ^ 0x268bc9b;
                    if (decoyFlag != false) {
                        throw null;
                    }
                    break;
                case 2:
                    key = 0x1d429f89 ^ 0x1d429f84;
                    if (decoyFlag != false) {
                        throw null;
                    }
                    break;
                case 3:
                    key = 0x7bd4b63e ^ 0x7bd4b609;
                    if (decoyFlag != false) {
                        throw null;
                    }
                    break;
                case 4:
                    key = 0x7a197aaa ^ 0x7a197a93;
                    if (decoyFlag != false) {
                        throw null;
                    }
                    break;
                case 5:
                    key = 0xd272dd44 ^ 0xd272dd7d;
                    if (decoyFlag != false) {
                        throw null;
                    }
                    break;
                default:
                    key = 0xc4a8fae0 ^ 0xc4a8fade;
            }

            buffer[index] = (char) (current ^ key);
        }

        // Interning lets typeName share one String instance with any equal interned string.
        String decoded = (new String(buffer)).intern();
        if (decoyFlag != false) {
            throw null;
        }
        typeName = decoded;
    }
}
