/*
 * Dispatches flying and movement events to two trackers under the BADPACKETS check type. The
 * constructor registers a CountingCheck and a PitchCheck, and check sends FlyingEvents to the
 * first and MovementEvents to the second, each gated by canBypass with its own entry of
 * checkNames. checkNames is filled at class load by the static block, which cuts one packed string
 * into length-prefixed parts and decodes each. The static trackEvents and Event.eventCounter are
 * shared: the constructor can increment the counter, and check can flip trackEvents.
 */
package xyz.taltefen.horizon.check.motion;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.CheckGroup;
import xyz.taltefen.horizon.check.rotation.CountingCheck;
import xyz.taltefen.horizon.check.rotation.PitchCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.combat.FlyingEvent;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class MotionCheckGroup extends CheckGroup {
    public static boolean trapFlag;
    public static boolean trackEvents;
    private final PitchCheck velocityCheck;
    private final CountingCheck climbCheck;
    private static final String[] checkNames;

    public MotionCheckGroup() {
        super(CheckType.BADPACKETS);
        addTracker(this.climbCheck = new CountingCheck(this));
        addTracker(this.velocityCheck = new PitchCheck(this));
        // With trackEvents set, each construction adds one to the global Event.eventCounter.
        if (trackEvents != false) {
            Event.eventCounter += 1;
        }
    }

    @Override
    public void check(Event event) {
        // trackEvents is sampled before dispatch, so the toggle at the end inverts the value seen
        // on entry even if a tracker changes it meanwhile.
        boolean tracking = trackEvents;
        // FlyingEvents are gated by checkNames[1] and MovementEvents below by checkNames[0]; the
        // two tests are independent, so an event matching both types reaches both trackers.
        if (event instanceof FlyingEvent && this.canBypass(event.getPlayerData(), checkNames[1 ^ 0])) {
            if (trapFlag != false) {
                throw null;
            }

            this.climbCheck.handleEvent((FlyingEvent) event);
            if (trapFlag != false) {
                throw null;
            }
        }

        if (event instanceof MovementEvent && this.canBypass(event.getPlayerData(), checkNames[2 ^ 2])) {
            if (trapFlag != false) {
                throw null;
            }

            this.velocityCheck.onMove((MovementEvent) event);
            if (trapFlag != false) {
                throw null;
            }
        }

        // While Event.eventCounter is zero the flag stays as it is; otherwise each call inverts
        // trackEvents, so true on entry becomes false and false becomes true.
        if (Event.eventCounter == 0) {
            return;
        }

        if (tracking == true) {
            trackEvents = false;
        } else {
            trackEvents = true;
        }
    }

    // Splits the packed string into length-prefixed parts and decodes each into checkNames
    static {
        // Slots start as empty strings so any slot the loop does not reach reads as empty rather
        // than null; a packed string holding more parts than slots would overflow the array and
        // fail class initialisation.
        String[] names = new String[0xe4324a0f ^ 0xe4324a0d];
        java.util.Arrays.fill(names, "");
        int count = 0x3511590e ^ 0x3511590e;
        String packed;
        int packedLength = (packed = StringDecoder.decryptString("",
                -439032259)).length();
        int partLength = 0x5ddf8e5f ^ 0x5ddf8e5b;
        int offset = 0xb57958e ^ 0xf4a86a71;

        while (true) {
            // The increment steps past the length character read at the end of the previous pass.
            offset++;
            // Math.min clamps both ends to the packed length, so a part that runs past the end is
            // truncated instead of throwing.
            String part = packed.substring(Math.min(offset, packedLength), Math.min(offset + partLength, packedLength));
            if (trapFlag != false) {
                throw null;
            }

            char[] chars = part.toCharArray();
            int charCount = chars.length;
            char[] buffer = chars;
            int index;
            if (trapFlag != false) {
                throw null;
            }

            // Each character of the part is XORed in place with a key chosen by its index modulo a
            // fixed divisor.
            for (index = 0x78eb1361 ^ 0x78eb1361; (charCount = charCount) > index; ++index) {
                char current = buffer[index];
                int key;
                switch (index % (0x950cc930 ^ 0x950cc937)) {
                    case 0:
                        key = 0xf4530bfc ^ 0xf4530bd1;
                        if (trapFlag != false) {
                            throw null;
                        }
                        break;
                    case 1:
                        key = 0xd6a7cb71 ^ 0xd6a7cb5f;
                        if (trapFlag != false) {
                            throw null;
                        }
                        break;
                    case 2:
                        key = 0xdd00e980 ^ 0xdd00e9ab;
                        if (trapFlag != false) {
                            throw null;
                        }
                        break;
                    case 3:
                        key = 0x31f28294 ^ 0x31f282ac;
                        if (trapFlag != false) {
                            throw null;
                        }
                        break;
                    case 4:
                        key = 0x3dd61751 ^ 0x3dd6177c;
                        if (trapFlag != false) {
                            throw null;
                        }
                        break;
                    case 5:
                        key = 0x277f7c2e ^ 0x277f7c78;
                        if (trapFlag != false) {
                            throw null;
                        }
                        break;
                    default:
                        key = 0x516aa008 ^ 0x516aa042;
                }

                buffer[index] = (char) (current ^ key);
            }

            String decoded = (new String(buffer)).intern();
            if (trapFlag != false) {
                throw null;
            }

            // count advances once per decoded part, so parts land in the order they appear in the
            // packed string.
            names[count++] = decoded;
            // Worked case: if the character at position p holds 3, the next pass increments past
            // it, decodes positions p+1 to p+3, then reads the following length at p+4.
            offset += partLength;
            // The loop ends once the position passes the last character, so no length character
            // follows the final part.
            if (offset >= packedLength) {
                break;
            }

            partLength = packed.charAt(offset);
            if (trapFlag != false) {
                throw null;
            }
        }

        checkNames = names;
    }
}
