/*
 * Checks each movement event for vertical motion that matches one of three patterns of tracked
 * velocity, height change and player state, and reports the first match through flag with
 * MotionType.DRAG and labels taken from lookupNames. The three tests run in a fixed order, and the
 * first one that flags returns at once, so later tests and the reset are skipped. An event that
 * matches none resets the check's state for that player. The static initializer builds lookupNames
 * once, before any event is handled.
 */
package xyz.taltefen.horizon.check.flight;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.fly.FlyCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.MotionType;

public class FallSpeedCheck extends Check {

    private static final String[] lookupNames;
    public static boolean flagged;

    public FallSpeedCheck(FlyCheck flyCheck) {
        super(flyCheck, 0.999F);
    }

    public void onMove(MovementEvent event) {
        final PlayerData data = event.getPlayerData();
        // Returns before any test when chunkLoaded is set, so such an event neither flags nor
        // resets.
        if (data.chunkLoaded) return;
        // Positive when rising: moving from y 64.0 to 64.332 gives 0.332.
        final double deltaY = event.getCurrentLocation().getY() - event.getPreviousLocation().getY();
        // Velocity must lie strictly between 0.41 and 0.43; with the inner test this flags only a
        // rise strictly between 0.33 and 0.333, such as the 0.332 above.
        if (Math.abs(data.getDamageTracker().velocity - 0.42) < 0.01 && deltaY > 0.33) {
            if (flagged) throw null;
            if (deltaY < 0.333) {
                if (flagged) throw null;
                flag(event, data, lookupNames[3], MotionType.DRAG, new String[]{lookupNames[0]});
                return;
            }
        }
        // Both readings must fall within 0.01 of their targets, so verticalSpeed lies in (0.323,
        // 0.343) and velocity lies in (0.238, 0.258).
        if ((Math.abs(data.getDamageTracker().verticalSpeed - 0.333) < 0.01) &&
            (Math.abs(data.getDamageTracker().velocity - 0.248) < 0.01)) {
            if (flagged) throw null;
            if (deltaY <= 0) {
                if (flagged) throw null;
                if (data.gliding) {
                    if (flagged) throw null;
                    // Reached only for a non-rising, gliding player; the teleport tracker is
                    // queried with the key lookupNames[1], 2 and 800L.
                    if (data.getTeleportTracker().isOverLimitWithin(lookupNames[1], 2, 800L)) {
                        if (flagged) throw null;
                        flag(event, data, lookupNames[4], MotionType.DRAG, new String[]{lookupNames[5]});
                        return;
                    }
                }
            }
        }
        // Velocity 0.8 plus a deltaY of 0.25 sums to 1.05, which flags on a landed event unless
        // the player is gliding or invulnerable.
        if ((data.getDamageTracker().velocity + deltaY) >= 1.0 && event.isLanded()) {
            if (flagged) throw null;
            if (!data.gliding) {
                if (flagged) throw null;
                if (!data.invulnerable) {
                    if (flagged) throw null;
                    flag(event, data, lookupNames[4], MotionType.DRAG, new String[]{lookupNames[2]});
                    return;
                }
            }
        }
        // Reached only when no test flagged, since every flag call is followed by a return.
        reset(data);
    }

    // Decodes the class's string table from two encoded sources.
    static {
        // Six slots are pre-filled with empty strings, so any slot the decoded data leaves
        // unfilled is still non-null.
        String[] strings = new String[6];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String encoded;
        // The first encoded source, whose length bounds every substring taken from it.
        int encodedLength = (encoded = StringDecoder.decryptString("", -1773254469)).length();
        int chunkLength = 3;
        int position = -1;
        MAIN_LOOP:
        while (true) {
            position++;
            // Math.min clamps both ends, so a chunk near the end is shortened instead of throwing.
            String chunk = encoded.substring(Math.min(position, encodedLength), Math.min(position + chunkLength, encodedLength));
            // A value of -1 sends each chunk of the first source to the default branch below.
            int next = -1;
            if (flagged) throw null;
            do {
                int mode = next;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                char[] chars1 = chars;
                int charIndex = 0;
                if (flagged) throw null;
                while (charCount > charIndex) {
                    char[] chars2 = chars1;
                    int charPos = charIndex;
                    char ch = chars2[charPos];
                    int key;
                    // Each character is XOR-ed with a key chosen by its index mod 7, so the seven
                    // keys repeat every seven characters.
                    switch (charIndex % 7) {
                        case 0:
                            key = 0x03;
                            if (flagged) throw null;
                            break;
                        case 1:
                            key = 0x26;
                            if (flagged) throw null;
                            break;
                        case 2:
                            key = 0x29;
                            if (flagged) throw null;
                            break;
                        case 3:
                            key = 0x5C;
                            if (flagged) throw null;
                            break;
                        case 4:
                            key = 0x24;
                            if (flagged) throw null;
                            break;
                        case 5:
                            key = 0x7B;
                            if (flagged) throw null;
                            break;
                        default:
                            key = 0x3B;
                    }
                    chars2[charPos] = (char) (ch ^ key);
                    charIndex++;
                }
                String value = new String(chars1).intern();
                switch (mode) {
                    // Reached only for the second source; once it is used up, the filled table is
                    // published and the loop ends.
                    case 0:
                        strings[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            // The character after a chunk gives the next chunk's length as its
                            // char code, so a code of 5 means five characters.
                            chunkLength = encoded.charAt(position);
                            if (flagged) throw null;
                            break;
                        }
                        lookupNames = strings;
                        break MAIN_LOOP;
                    default:
                        strings[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            if (flagged) throw null;
                            continue MAIN_LOOP;
                        }
                        // The first source is used up, so decoding moves to the second source;
                        // starting at -1 makes the increment below begin at 0 with a
                        // four-character chunk.
                        encodedLength = (encoded = StringDecoder.decryptString("", -1390572445)).length();
                        chunkLength = 4;
                        position = -1;
                        break;
                }
                position++;
                chunk = encoded.substring(Math.min(position, encodedLength), Math.min(position + chunkLength, encodedLength));
                // Sets mode 0, so every remaining chunk of the second source takes the first case.
                next = 0;
            } while (!flagged);
            throw null;
        }
    }
}
