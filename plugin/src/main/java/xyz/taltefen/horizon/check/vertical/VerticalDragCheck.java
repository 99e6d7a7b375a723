/*
 * Flags three vertical movement patterns on each move event and reports them through the base
 * class's buffered violation handling, decaying the buffer when none match. A static initializer
 * fills a five-entry string table once at class load, and checkMove passes entries from it to
 * handleViolation. The conditions are tested in order, and only the first match is reported per
 * move.
 */
package xyz.taltefen.horizon.check.vertical;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.threshold.FlyCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class VerticalDragCheck extends BufferedCheck {

    /**
     * Assigned only when the initializer's second source is exhausted; checkMove reads indexes 0
     * to 4.
     */
    private static final String[] strings;
    /**
     * If true, the initializer throws a NullPointerException instead of finishing, so the class
     * fails to load.
     */
    public static boolean sentinel;

    // Decodes the message strings from the encoded chunks
    static {
        String[] ss = new String[5];
        java.util.Arrays.fill(ss, "");
        int count = 0;
        String string;
        // The first chunk is 3 characters long; each later chunk's length is the character that
        // follows the previous chunk.
        int length = (string = StringDecoder.decryptString("", 1226160544)).length();
        int n = 3;
        int n2 = -1;
        outer:
        while (true) {
            n2++;
            String chunk = string.substring(Math.min(n2, length), Math.min(n2 + n, length));
            int n3 = -1;
            if (sentinel) {
                throw null;
            }
            do {
                int phase = n3;
                char[] charArray = chunk.toCharArray();
                int length2 = charArray.length;
                int n4 = 0;
                // Each character is XORed with a key picked by its index modulo 7, so the key
                // pattern restarts at every chunk.
                for (; length2 > n4; n4++) {
                    char c = charArray[n4];
                    int key;
                    switch (n4 % 7) {
                        case 0:
                            key = 105;
                            break;
                        case 1:
                            key = 35;
                            break;
                        case 2:
                            key = 19;
                            break;
                        case 3:
                            key = 41;
                            break;
                        case 4:
                            key = 80;
                            break;
                        case 5:
                            key = 22;
                            break;
                        default:
                            key = 13;
                            break;
                    }
                    charArray[n4] = (char) (c ^ key);
                }
                String s = new String(charArray).intern();
                // Chunks from the first source take the default branch, because continue outer
                // resets n3 to -1; chunks from the second source take case 0.
                switch (phase) {
                    case 0:
                        ss[count++] = s;
                        if ((n2 += n) < length) {
                            n = string.charAt(n2);
                            break;
                        }
                        strings = ss;
                        break outer;
                    default:
                        ss[count++] = s;
                        if ((n2 += n) < length) {
                            n = string.charAt(n2);
                            continue outer;
                        }
                        // First source exhausted, continue with the second one
                        length = (string = StringDecoder.decryptString("", 1560460255)).length();
                        n = 4;
                        n2 = -1;
                        break;
                }
                n2++;
                chunk = string.substring(Math.min(n2, length), Math.min(n2 + n, length));
                n3 = 0;
            } while (!sentinel);
            throw null;
        }
    }

    public VerticalDragCheck(FlyCheck flyCheck) {
        // Passes the given FlyCheck and 0.999f to the BufferedCheck constructor.
        super(flyCheck, 0.999f);
    }

    @Override
    public void checkMove(MoveEvent event) {
        User user = event.getUser();
        // Exempt users are neither flagged nor decayed.
        if (user.exempt) return;
        double dy = event.getTo().getY() - event.getFrom().getY();
        // The previous delta must be within 0.01 of 0.42 and dy strictly between 0.33 and 0.333:
        // for example, 0.42 then 0.332 flags, while 0.42 then 0.34 does not.
        if (Math.abs(user.getMoveData().lastYDelta - 0.42) < 0.01 && dy > 0.33 && dy < 0.333) {
            handleViolation(event, user, strings[2], CancelAction.DRAG, new String[]{strings[0]});
            return;
        }
        // Requires no upward movement this tick, after fallDelta near 0.333 and lastYDelta near
        // 0.248.
        if (Math.abs(user.getMoveData().fallDelta - 0.333) < 0.01 && Math.abs(user.getMoveData().lastYDelta - 0.248) < 0.01
                && dy <= 0.0) {
            handleViolation(event, user, strings[3], CancelAction.DRAG, new String[]{strings[1]});
            return;
        }
        // For example, lastYDelta 0.6 plus dy 0.5 gives 1.1, which flags if the move ends on
        // ground and the user is not flying.
        if (user.getMoveData().lastYDelta + dy >= 1.0 && event.isOnGround() && !user.flying) {
            handleViolation(event, user, strings[3], CancelAction.DRAG, new String[]{strings[4]});
            return;
        }
        // Reached only when no condition matched, since each flag returns early.
        decay(user);
    }
}
