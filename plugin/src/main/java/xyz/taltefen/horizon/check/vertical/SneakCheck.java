/*
 * Counts sneak toggles per user and fails the owning SpeedCheck when more than a configured
 * threshold occur within a window of at least 1000 ms. The counter and window start are kept in
 * the user's speed data under slot 2. Behaviour depends on whether MovementPredictor.getEvents()
 * returns an array. With an array, only START_SNEAK and STOP_SNEAK are counted, and each closed
 * window is evaluated and reset. With null, every action event is counted and only the timestamp
 * moves.
 */
package xyz.taltefen.horizon.check.vertical;

import xyz.taltefen.horizon.check.movement.MovementPredictor;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class SneakCheck {

    private static final String[] strings;

    public static boolean tampered;

    private final SpeedCheck check;
    private final int threshold;

    public SneakCheck(SpeedCheck check) {
        this.check = check;
        // 20 is passed as the default for the configured threshold.
        this.threshold = check.getConfigHandler(strings[2]).getValue(20, strings[1]).intValue();
    }

    public void onAction(ActionEvent event) {
        Event[] events = MovementPredictor.getEvents();
        if (events != null) {
            if (tampered) throw null;
            // Any action other than the two sneak actions returns here, but only when the array is
            // present.
            if (!((event).getAction() == ActionEvent.Action.START_SNEAK)) {
                if (!((event).getAction() == ActionEvent.Action.STOP_SNEAK)) return;
            }
        }
        // increment
        User user = event.getUser();
        user.getSpeedData().sneakTicks += 1;
        // Read before markTime; on the array path the early return below skips markTime, so the
        // window start holds until 1000 ms have passed.
        long elapsed = user.getSpeedData().getElapsed(2);
        // Without buffered events the counter is neither evaluated nor reset
        if (events != null) {
            if (elapsed < 1000L) return;
            int value = user.getSpeedData().sneakTicks;
            // Strict comparison: with the default 20, a closed window of 21 toggles fails and one
            // of 20 does not.
            if (value > threshold) {
                check.fail(event, user, strings[3], CancelAction.DRAG, 1.0F,
                        new String[]{strings[0] + value});
            }
            user.getSpeedData().sneakTicks = 0;
        }
        // On the null path this runs on every call, so the window start keeps moving to the latest
        // event.
        user.getSpeedData().markTime(2);
    }

    static {
        // The string table is decoded from two blobs of length-prefixed segments
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = StringDecoder.xorWithKey("", -1314076854);
        int blobLength = blob.length();
        // The first blob starts with a 2-character segment and base key 38, the second with 5 and
        // 122.
        int segmentLength = 2;
        int position = -1;
        int key = 38;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(Math.min(position, blobLength), Math.min(position + segmentLength, blobLength)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // Lands on the next segment's length character, which the increment at the loop top
            // then skips.
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
            } else if (lastBlob) {
                break;
            } else {
                blob = StringDecoder.xorWithKey("", -129623741);
                blobLength = blob.length();
                segmentLength = 5;
                position = -1;
                key = 122;
                lastBlob = true;
            }
        }
        strings = decoded;
    }

}
