/*
 * Sends movement events to a FreecamTracker and advances that tracker on each tick. At class load,
 * a static initializer builds a string table, and both methods look up entries in it by index. The
 * tracker is created with a reference to this check. handle passes moves to it only when the
 * user's action is enabled, and onTick drives its time-based updates, printing any failure instead
 * of throwing it.
 */
package xyz.taltefen.horizon.check.freecam;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.freecam.data.FreecamTracker;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.throwable.CheckException;
import xyz.taltefen.horizon.util.StringDecoder;

public class FreecamCheck extends Check {

    public static boolean bypassed;
    /**
     * Assigned only once, when the initializer's loop ends, and read by index in handle and
     * onTick.
     */
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[(int) ((long) 348950012 ^ 348950014)];
        // Slots that no part fills keep the empty string instead of staying null.
        java.util.Arrays.fill(decoded, "");
        int count = (int) ((long) 196259786 ^ 196259786);
        String packed;
        int packedLength = (packed = StringDecoder.decryptString("", 2043183252)).length();
        int partLength = (int) ((long) -1491709348 ^ -1491709330);
        int offset = (int) ((long) 1311348297 ^ -1311348298);
        while (true) {
            // Offset moves forward before each read, so every part begins just after the length
            // character that describes it.
            offset++;
            // Both ends are clamped to the packed length, so a part that would run past the end is
            // cut short rather than throwing.
            String part = packed.substring(Math.min(offset, packedLength), Math.min(offset + partLength, packedLength));
            if (bypassed) throw null;
            char[] chars = part.toCharArray();
            int position = (int) ((long) -1091532735 ^ -1091532735);
            if (bypassed) throw null;
            for (; chars.length > position; position++) {
                int key;
                // Each character's key depends on its position within the part and cycles through
                // a fixed set, so the same character gives different results at different
                // positions.
                switch (position % (int) ((long) -228758040 ^ -228758033)) {
                    case 0:
                        key = (int) ((long) -1201502388 ^ -1201502448);
                        if (bypassed) throw null;
                        break;
                    case 1:
                        key = (int) ((long) -2053499817 ^ -2053499875);
                        if (bypassed) throw null;
                        break;
                    case 2:
                        key = (int) ((long) 1500930956 ^ 1500931050);
                        if (bypassed) throw null;
                        break;
                    case 3:
                        key = (int) ((long) -991715398 ^ -991715449);
                        if (bypassed) throw null;
                        break;
                    case 4:
                        key = (int) ((long) -678336636 ^ -678336573);
                        if (bypassed) throw null;
                        break;
                    case 5:
                        key = (int) ((long) 441972223 ^ 441972201);
                        if (bypassed) throw null;
                        break;
                    default:
                        key = (int) ((long) -1644967812 ^ -1644967817);
                        break;
                }
                // XOR with the same key undoes itself, so this one step both encodes and decodes.
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning lets equal strings share one instance.
            String value = (new String(chars)).intern();
            if (bypassed) throw null;
            decoded[count++] = value;
            // The loop stops once the offset reaches the end.
            if ((offset += partLength) >= packedLength) {
                strings = decoded;
                break;
            }
            // The length of the next part is stored as the character value at this offset.
            partLength = packed.charAt(offset);
            if (bypassed) throw null;
        }
    }

    private final FreecamTracker tracker;

    public FreecamCheck() {
        super(CheckType.FREECAM, 1.0F);
        this.tracker = new FreecamTracker(this);
    }

    @Override
    public void handle(final Event event) {
        // Any event other than a MoveEvent, or from a user without the action enabled, is ignored.
        if (event instanceof MoveEvent && this.isActionEnabled(event.getUser(), strings[(int) ((long) -418262527 ^ -418262528)])) {
            this.tracker.onMove((MoveEvent) event);
        }
    }

    @Override
    public void onTick(final long ticks) {
        try {
            this.tracker.updateTracking(ticks);
        } catch (Throwable e) {
            new CheckException(strings[(int) ((long) -1876569791 ^ -1876569791)], e).printStackTrace();
        }
    }

}
