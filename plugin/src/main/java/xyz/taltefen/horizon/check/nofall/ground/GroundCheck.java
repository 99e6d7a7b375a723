/*
 * Flags a movement that reports landing after a drop when no block lies under the player.
 * NoFallCheck calls checkFall for each MovementEvent it admits. Moves not reported as landed reset
 * the tracker state, while landed moves that dropped at least 0.2 blocks, with none of the
 * exempting player flags set, get a ground probe at the new height. A failed probe clears the
 * event's landed flag and raises a violation under checkName, which the static block decodes at
 * class load.
 */
package xyz.taltefen.horizon.check.nofall.ground;

import org.bukkit.Location;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.nofall.NoFallCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class GroundCheck extends Check {
    public static boolean countEvents;
    public static boolean junkFlag;

    public GroundCheck(NoFallCheck nof) {
        super(nof, 0.995f);
    }

    public void checkFall(MovementEvent event) {
        // countEvents is read on entry, so a change made during the call does not affect whether
        // this call is counted.
        boolean counting = countEvents;
        xyz.taltefen.horizon.tracking.PlayerData data = event.getPlayerData();
        // Gliding players skip every branch and go straight to the counting step.
        if (!data.gliding) {
            if (!event.isLanded()) {
                // Any move not reported as landed clears the tracked state for this player.
                this.resetState(data);
            } else if (event.getCurrentLocation().getY() - event.getPreviousLocation().getY() <= -0.2
                    && !data.hasFallDamage && !data.elytraGliding && !data.inVehicle && !data.chunkLoaded) {
                // Reaching here needs a drop of at least 0.2: previous Y 70.0 to current Y 69.5
                // gives -0.5 and qualifies, while 69.9 gives -0.1 and does not.
                if (junkFlag != false) {
                    throw null;
                }

                // A falling move reported as landed with no ground under it is flagged
                Location location = event.getPreviousLocation().clone();
                // Working on a clone keeps the event's previous location unchanged while the probe
                // uses its X and Z at the new height.
                location.setY(event.getCurrentLocation().getY());
                // Both the block probe and the event's own ground support must come up empty
                // before the move is flagged.
                if (!BlockUtil.hasGroundBelow(location, -1.0, false, 0.025) && event.getGroundSupport() == null) {
                    if (junkFlag != false) {
                        throw null;
                    }

                    ImplFactory.getProvider().trackVelocity(event.getContext());
                    // Clearing landed means any handler that reads this event afterwards sees the
                    // move as airborne.
                    event.landed = false;
                    String name = checkName;
                    MotionType motion = MotionType.NOTHING;
                    // The size expression XORs a value with itself, so the details array is always
                    // empty.
                    String[] details = new String[0x7cc51d41 ^ 0x7cc51d41];
                    this.flagViolation(event, data, name, motion, details);
                    // Returning here skips the counting step, so a flagged move never adds to
                    // Event.eventCounter.
                    return;
                }
            }
        }

        if (counting) {
            ++Event.eventCounter;
        }

    }

    private static final String checkName;

    // Decodes the name passed to flagViolation
    static {
        String encoded = StringDecoder.decryptString("",
                -2084657095);
        if (junkFlag != false) {
            throw null;
        }
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        char[] buffer = chars;
        int index;
        if (junkFlag != false) {
            throw null;
        }

        // Starting at index 0, each character is XORed in place with a key chosen by the index
        // modulo a fixed divisor, with default covering any remainder beyond the listed cases.
        for (index = 0xb7f4b947 ^ 0xb7f4b947; (length = length) > index; ++index) {
            char current = buffer[index];
            int key;
            switch (index % (0xfc65011 ^ 0xfc65016)) {
                case 0:
                    key = 0x52716232 ^ 0x52716237;
                    if (junkFlag != false) {
                        throw null;
                    }
                    break;
                case 1:
                    key = 0x8e7ee369 ^ 0x8e7ee363;
                    if (junkFlag != false) {
                        throw null;
                    }
                    break;
                case 2:
                    key = 0x34de1ccd ^ 0x34de1cb8;
                    if (junkFlag != false) {
                        throw null;
                    }
                    break;
                case 3:
                    key = 0x6850b095 ^ 0x6850b086;
                    if (junkFlag != false) {
                        throw null;
                    }
                    break;
                case 4:
                    key = 0xb67360d4 ^ 0xb67360aa;
                    if (junkFlag != false) {
                        throw null;
                    }
                    break;
                case 5:
                    key = 0x5391dc6c ^ 0x5391dc78;
                    if (junkFlag != false) {
                        throw null;
                    }
                    break;
                default:
                    key = 0x1c0a7549 ^ 0x1c0a7524;
            }

            buffer[index] = (char) (current ^ key);
        }

        String decoded = (new String(buffer)).intern();
        if (junkFlag != false) {
            throw null;
        }
        checkName = decoded;

    }
}
