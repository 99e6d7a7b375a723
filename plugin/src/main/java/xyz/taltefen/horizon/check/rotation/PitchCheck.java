/*
 * Punishes a movement when either its previous or current location has a pitch outside the range
 * -90 to 90 degrees. The punishment uses MotionType.CANCEL_EVENT and a label decoded once in the
 * static block. The check belongs to the MotionCheckGroup passed to the constructor, with 1.0.
 */
package xyz.taltefen.horizon.check.rotation;

import java.util.function.Predicate;

import org.bukkit.Location;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.motion.MotionCheckGroup;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class PitchCheck extends Check {

    private static final String label;

    static {
        // Decode the violation label
        final char[] arr = StringDecoder.decryptString("", 583862589).toCharArray();
        for (int i = 0, length = arr.length; i < length; i++) {
            arr[i] ^= (char) (i % 7 == 0 ? 54 : (i % 7 == 1 ? 80 : (i % 7 == 2 ? 71 : (i % 7 == 3 ? 76 : (i % 7 == 4 ? 3 : (i % 7 == 5 ? 13 : 93))))));
        }
        label = new String(arr).intern();
    }

    private static boolean isPitchInvalid(final Location l) {
        // Both bounds are exclusive: a pitch of exactly 90 or -90 passes, while 90.5 fails. A NaN
        // pitch fails both comparisons, so it counts as valid.
        return l.getPitch() > 90.0F || l.getPitch() < -90.0F;
    }

    private final Predicate<Location> pitchTest = PitchCheck::isPitchInvalid;

    public PitchCheck(final MotionCheckGroup group) {
        super(group, 1.0F);
    }

    @Override
    public void onMove(final MovementEvent event) {
        // The previous location is tested first. Because || short-circuits, the current location
        // is only tested when the previous one is valid.
        if (pitchTest.test(event.getPreviousLocation()) || pitchTest.test(event.getCurrentLocation())) {
            this.punish(event, event.getData(), label, MotionType.CANCEL_EVENT, new String[0]);
        }
    }
}
