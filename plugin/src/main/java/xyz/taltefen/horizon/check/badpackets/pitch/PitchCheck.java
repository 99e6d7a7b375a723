/*
 * Flags movement packets that carry an impossible head pitch. checkMove tests both the from and
 * the to location with pitchPredicate. If either lies outside -90 to 90 degrees, it adds one
 * buffered violation through BufferedCheck and asks for the move to be cancelled. checkName, the
 * label reported with the violation, is decoded once in the static block when the class loads.
 */
package xyz.taltefen.horizon.check.badpackets.pitch;

import java.util.function.Predicate;

import org.bukkit.Location;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class PitchCheck extends BufferedCheck {
    public PitchCheck(final CustomPayloadCheck check) {
        super(check, 1.0F);
    }

    public void checkMove(final MoveEvent event) {
        // The || short-circuits, so a bad from location skips testing to, and a move with both
        // ends out of range still adds only one violation.
        if (this.pitchPredicate.test(event.getFrom()) || this.pitchPredicate.test(event.getTo())) {
            this.addViolation(event, event.getUser(), checkName, CancelAction.CANCEL_EVENT, new String[0]);
        }
    }


    public static boolean disabled;
    private static final String checkName;
    /**
     * Bounds are inclusive: 90.0 and -90.0 pass while 90.5 fails. A NaN pitch compares false both
     * ways and also passes.
     */
    private final Predicate<Location> pitchPredicate = location -> {
        if(location.getPitch() > 90F) return true;
        if(location.getPitch() < -90F) return true;
        return false;
    };

    // Decodes the XOR-encoded name reported on failure
    static {
        String encrypted = StringDecoder.decryptString("", 1944295809);
        if (PitchCheck.disabled) {
            throw null;
        }
        char[] charArr = encrypted.toCharArray();
        int len = (int) charArr.length;
        char[] arr = charArr;
        // A value XORed with itself is zero, so the loop starts at the first character.
        int cnt = (int) ((long) 1406612535 ^ 1406612535);
        if (PitchCheck.disabled) {
            throw null;
        }
        while (cnt < len) {
            char c = arr[cnt];
            int xor;
            // The divisor evaluates to 7, so the seven masks below repeat every seven characters
            // and position 7 reuses the mask of position 0.
            switch (cnt % (int) ((long) 1256150357 ^ 1256150354)) {
                case 0:
                    xor = (int) ((long) 172823961 ^ 172823936);
                    if (PitchCheck.disabled) {
                        throw null;
                    }
                    break;
                case 1:
                    xor = (int) ((long) -2080053062 ^ -2080053094);
                    if (PitchCheck.disabled) {
                        throw null;
                    }
                    break;
                case 2:
                    xor = (int) ((long) -2030128174 ^ -2030128215);
                    if (PitchCheck.disabled) {
                        throw null;
                    }
                    break;
                case 3:
                    xor = (int) ((long) -1096479828 ^ -1096479806);
                    if (PitchCheck.disabled) {
                        throw null;
                    }
                    break;
                case 4:
                    xor = (int) ((long) -997780768 ^ -997780811);
                    if (PitchCheck.disabled) {
                        throw null;
                    }
                    break;
                case 5:
                    xor = (int) ((long) 1167420902 ^ 1167420814);
                    if (PitchCheck.disabled) {
                        throw null;
                    }
                    break;
                default:
                    xor = (int) ((long) -522249756 ^ -522249788);
                    break;
            }
            // Each character is XORed with the mask picked for its position and written back in
            // place, so arr ends up holding the decoded name.
            arr[cnt] = (char) (c ^ xor);
            cnt++;
        }
        String decrypted = new String(arr).intern();
        if (PitchCheck.disabled) {
            throw null;
        }
        checkName = decrypted;
    }


}
