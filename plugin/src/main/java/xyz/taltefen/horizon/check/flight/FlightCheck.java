/*
 * Flags and cancels every movement event from a player whose flight permission is off, using a
 * message built once at class load. The static initializer takes text from StringDecoder, XORs
 * each character with a key picked by its position modulo seven, and interns the result into the
 * constant that check passes to flagViolation.
 */
package xyz.taltefen.horizon.check.flight;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.fly.FlyCheck;
import xyz.taltefen.horizon.event.combat.MoveEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.MotionType;

public class FlightCheck extends Check {
    public FlightCheck(FlyCheck fly) {
        super(fly, 1.0F);
    }

    @Override
    public void check(MoveEvent event) {
        PlayerData data = event.getData();
        // Only players allowed to fly are skipped, so every other move is flagged.
        if (data.getPlayer().getAllowFlight()) return;
        flagViolation(event, data, message, MotionType.NOTHING);
        // Cancelling after flagging rejects the move as well as reporting it.
        event.setCancelled(true);
    }
    private static final String message;
    public static boolean tampered;

    static {
        // Unmasks the decoded message with a repeating key.
        String encoded = StringDecoder.decryptString("", 958838059);
        // When this flag is set, throw null raises a NullPointerException, so initialization fails
        // and message is never assigned.
        if (tampered) {
            throw null;
        }

        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 63;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 72;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }

        message = new String(chars).intern();
    }
}
