/*
 * Runs the scaffold check (created with CheckType.SCAFFOLD and 1.0F) and passes each event to a
 * rotation handler, another class named ScaffoldCheck from the check.scaffold package, but only
 * when the event's user has the action named by eventKey enabled. eventKey is built once in the
 * static block and shared by every instance. The static enabled flag is read both in the
 * constructor and in handle, and each handled event flips it while the shared Event.eventCount is
 * not zero.
 */
package xyz.taltefen.horizon.scaffold;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.StringDecoder;

public class ScaffoldCheck extends Check {

    private final xyz.taltefen.horizon.check.scaffold.ScaffoldCheck rotationHandler;
    public static boolean enabled;
    public static boolean tamperFlag;
    private static final String eventKey;

    static {
        // The decoded text is XORed again below, char by char, with seven keys chosen by index mod
        // 7, so indexes 0 and 7 get the same key.
        String key = StringDecoder.decryptString("", -1386653234);
        // When tamperFlag is set, throw null raises a NullPointerException, which in a static
        // block stops the class from initialising.
        if (tamperFlag) {
            throw null;
        }
        char[] chars = key.toCharArray();
        int leng = chars.length;
        for (int i = 0; i < leng; i++) {
            switch (i % 7) {
                case 0 -> {
                    chars[i] = (char) (chars[i] ^ 0x1A);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 1 -> {
                    chars[i] = (char) (chars[i] ^ 0x5B);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 2 -> {
                    chars[i] = (char) (chars[i] ^ 0x13);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 3 -> {
                    chars[i] = (char) (chars[i] ^ 0x67);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 4 -> {
                    chars[i] = (char) (chars[i] ^ 0x22);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 5 -> {
                    chars[i] = (char) (chars[i] ^ 0x14);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                default -> {
                    chars[i] = (char) (chars[i] ^ 0x4A);
                }
            }
        }
        eventKey = new String(chars).intern();
        if (tamperFlag) {
            throw null;
        }
    }

    public ScaffoldCheck() {
        super(CheckType.SCAFFOLD, 1.0F);
        // enabled is read before the handler is built, so the counter below follows the value seen
        // on entry.
        boolean flag = enabled;
        rotationHandler = new xyz.taltefen.horizon.check.scaffold.ScaffoldCheck(this);
        if (flag) {
            Event.eventCount++;
        }
    }

    @Override
    public void handle(Event event2) {
        // Captured first so that the toggle below works from the value held before onEvent runs.
        // Example: with eventCount 2 and enabled true, one call sets it false and the next sets it
        // true again; with eventCount 0 it is left as it is.
        boolean flag = enabled;
        if (isActionEnabled(event2.getUser(), eventKey)) {
            rotationHandler.onEvent(event2);
            if (tamperFlag) {
                throw null;
            }
        }
        if (Event.eventCount != 0) {
            if (flag) {
                if (tamperFlag) {
                    throw null;
                }
                enabled = false;
            } else
                enabled = true;
        }
    }
}
