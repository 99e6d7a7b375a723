/*
 * Flags suspicious vertical movement on each move event and reports it to the owning fly check
 * with a drag cancel action. handleMove reads the user's fly data and the event's Y change, and
 * runs three independent tests, so one move can fail more than once. The texts passed to each
 * failure come from a five-entry static array that the static initializer builds character by
 * character when the class loads.
 */
package xyz.taltefen.horizon.check.fly.handler;

import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

/**
 * Checks for step motion anomalies.
 */
public class StepCheck {

    /**
     * Owning check; every failure found here goes through its fail method.
     */
    private final FlyCheck check;

    public StepCheck(FlyCheck check) {
        this.check = check;
    }

    public void handleMove(MoveEvent event) {
        String[] table = getStringTable();
        User user = event.getUser();
        // The static initializer always stores a non-null array here, so after class loading any
        // move the event marks valid returns before the tests.
        if (table != null && event.isMoveValid()) return;
        double diff = event.getTo().getY() - event.getFrom().getY();
        // Passes when verticalSpeed is within 0.01 of 0.42 and the Y change lies strictly between
        // 0.33 and 0.333; for example, 0.425 with a rise of 0.3315 fails.
        if (Math.abs(user.getFlyData().verticalSpeed - 0.42) < 0.01 && diff > 0.33 && diff < 0.333) {
            check.fail(event, user, strings[4], CancelAction.DRAG, 1.0F, new String[]{strings[3]});
        }
        // Needs horizontal speed near 0.333 and vertical speed near 0.248 while the Y position
        // stays the same or drops.
        if (Math.abs(user.getFlyData().horizontalSpeed - 0.333) < 0.01
                && Math.abs(user.getFlyData().verticalSpeed - 0.248) < 0.01 && diff <= 0.0) {
            check.fail(event, user, strings[2], CancelAction.DRAG, 1.0F, new String[]{strings[1]});
        }
        // Sums the stored vertical speed and this move's rise, so 0.5 plus 0.6 gives 1.1 and
        // continues, while 0.5 plus 0.4 returns.
        if (!(user.getFlyData().verticalSpeed + diff >= 1.0)) return;
        // The last failure only applies on ground moves that did not follow climbing.
        if (!event.isOnGround() || user.wasClimbing) return;
        check.fail(event, user, strings[2], CancelAction.DRAG, 1.0F, new String[]{strings[0]});
    }

    /**
     * Filled once by the static initializer with five interned entries, and indexed 0 to 4 by
     * handleMove.
     */
    private static final String[] strings;

    public static boolean bypass;

    // Decodes the string table from the encoded chunks.
    static {
        String[] $d = new String[0x5];
        java.util.Arrays.fill($d, "");
        String[] $f = new String[0x5];
        int $i0 = 0x0;
        setStringTable($f);
        String s = StringDecoder.xorWithKey("", -1869151369);
        int $s1 = s.length();
        int $i3 = 0x3;
        int $i2 = -0x1;
        // XOR base for chunks of the first source; chunks of the second source use 0x56 instead.
        int $i8 = 0x11;
        $i2++;
        // The first chunk is three characters long, and each later length is read from the
        // character right after the previous chunk.
        String string = s.substring(Math.min($i2, $s1), Math.min($i2 + $i3, $s1));
        int $i4 = -0x1;
        if (bypass) throw null;
        label34:
        for (; ; ) {
            int $i5 = $i4;
            char[] $c = string.toCharArray();
            int $s10 = $c.length;
            int $i7 = 0x0;
            if (bypass) throw null;
            for (; $i7 < $s10; $i7++) {
                int $x;
                switch ($i7 % 0x7) {
                    case 0x0:
                        $x = 0x69;
                        if (bypass) throw null;
                        break;
                    case 0x1:
                        $x = 0x22;
                        if (bypass) throw null;
                        break;
                    case 0x2:
                        $x = 0x4b;
                        if (bypass) throw null;
                        break;
                    case 0x3:
                        $x = 0x6a;
                        if (bypass) throw null;
                        break;
                    case 0x4:
                        $x = 0x3c;
                        if (bypass) throw null;
                        break;
                    case 0x5:
                        $x = 0x36;
                        if (bypass) throw null;
                        break;
                    default:
                        $x = 0x31;
                }
                // Each character is XORed with the chunk's base combined with one of seven
                // constants picked by its position mod 7.
                $c[$i7] = (char) ($c[$i7] ^ ($i8 ^ $x));
            }
            String decoded = (new String($c)).intern();
            // -1 marks a chunk from the first source and 0 a chunk from the second; the array is
            // published only after the second source runs out.
            switch ($i5) {
                case 0x0:
                    $d[$i0++] = decoded;
                    $i2 += $i3;
                    if ($i2 >= $s1) {
                        strings = $d;
                        break label34;
                    }
                    $i3 = s.charAt($i2);
                    if (bypass) throw null;
                    break;
                default:
                    $d[$i0++] = decoded;
                    $i2 += $i3;
                    if ($i2 < $s1) {
                        $i3 = s.charAt($i2);
                        if (bypass) throw null;
                        $i8 = 0x11;
                        $i2++;
                        string = s.substring(Math.min($i2, $s1), Math.min($i2 + $i3, $s1));
                        $i4 = -0x1;
                        if (bypass) throw null;
                        continue label34;
                    }
                    s = StringDecoder.xorWithKey("", -1253023729);
                    $s1 = s.length();
                    $i3 = 0x3;
                    $i2 = -0x1;
                    break;
            }
            $i8 = 0x56;
            $i2++;
            string = s.substring(Math.min($i2, $s1), Math.min($i2 + $i3, $s1));
            $i4 = 0x0;
            if (bypass) throw null;
        }
    }

    private static String[] stringTable;
    /**
     * Replaces the shared table that handleMove tests for null.
     */
    public static void setStringTable(String[] stringTable) {
        StepCheck.stringTable = stringTable;
    }
    public static String[] getStringTable() {
        return stringTable;
    }
}
