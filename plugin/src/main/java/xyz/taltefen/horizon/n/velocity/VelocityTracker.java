/*
 * Forwards movement events to a FastBreakCheck helper, which the constructor creates and registers
 * with addTracker. check passes a MovementEvent on only when canBypass returns true for the
 * event's player and the key held in checkName. The static initializer produces that key once, by
 * XORing each character of a decoded source string against a key that repeats every seven
 * positions. The constructor also increments the shared Event2.counter when this class's static
 * counter is nonzero.
 */
package xyz.taltefen.horizon.n.velocity;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.check.fastbreak.FastBreakCheck;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class VelocityTracker extends Check2 {

    /**
     * Assigned once in the static block, so it is set before any instance can call check.
     */
    private static final String checkName;

    // Decodes the obfuscated check key.
    static {
        final String encoded = StringDecoder.decryptString("", 921743654);
        int key = -1;
        if (VelocityTracker.debugFlag) {
            throw null;
        }
        final char[] chars = encoded.toCharArray();
        if (VelocityTracker.debugFlag) {
            throw null;
        }
        // Position modulo 7 picks the key. Unlike EspTracker's table, the whole source becomes one
        // string, with no chunking.
        for (int l = 0; chars.length > l; ++l) {
            final char[] array = chars;
            final int n = l;
            char c = array[n];
            switch (l % 7) {
                case 0:
                    key = 0x2f;
                    if (VelocityTracker.debugFlag) {
                        throw null;
                    }
                    break;
                case 1:
                    key = 0x14;
                    if (VelocityTracker.debugFlag) {
                        throw null;
                    }
                    break;
                case 2:
                    key = 0x1a;
                    if (VelocityTracker.debugFlag) {
                        throw null;
                    }
                    break;
                case 3:
                    key = 0x7e;
                    if (VelocityTracker.debugFlag) {
                        throw null;
                    }
                    break;
                case 4:
                    key = 0x14;
                    if (VelocityTracker.debugFlag) {
                        throw null;
                    }
                    break;
                case 5:
                    key = 0x52;
                    if (VelocityTracker.debugFlag) {
                        throw null;
                    }
                    break;
                default:
                    key = 0x14;
                    break;
            }
            array[n] = (char) (c ^ key);
        }
        final String decoded = new String(chars).intern();
        if (VelocityTracker.debugFlag) {
            throw null;
        }
        checkName = decoded;
    }

    private final FastBreakCheck handler;
    /**
     * Within this class it is only read, in the constructor, where a nonzero value triggers the
     * Event2.counter increment.
     */
    public static int counter;

    @Override
    public void check(final Event2 event) {
        // Events of other types, and players for whom canBypass returns false, never reach the
        // helper.
        if (!(event instanceof MovementEvent) || !canBypass(event.getPlayer(), checkName)) {
            return;
        }
        if (debugFlag) {
            throw null;
        }
        handler.handleMove((MovementEvent) event);
        if (debugFlag) {
            throw null;
        }
    }

    public VelocityTracker() {
        super(CheckType.VELOCITY);
        // Read before the helper is built, so the decision uses the counter as it stood on entry.
        final int previousCounter = VelocityTracker.counter;
        addTracker(handler = new FastBreakCheck(this));
        if (previousCounter != 0) {
            Event2.counter++;
        }
    }

    public static boolean debugFlag;

}
