/*
 * Records look rotations while the player is in liquid, then judges horizontal block placements by
 * speeds computed from those rotations. Move events add Rotation samples to the user's scaffold
 * data. A rotation less than 55 after the last sample is merged into it, and only the newest 20
 * samples are kept. Block placements past the grace period compute two speeds, pick a reason
 * string from their thresholds and raise or lower placeCount. Once placeCount exceeds 6, the
 * wrapped Check is failed with the decoded strings. The class is not a Check itself; all reporting
 * goes through the instance passed to the constructor.
 */
package xyz.taltefen.horizon.check.scaffold;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.BlockPlaceEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.scaffold.rotation.Rotation;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class ScaffoldCheck {

    private static final String[] STRINGS;
    public static boolean guard;
    public static int counter;

    private final Check check;

    static {
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        // The pool is split into two strings, and the first one is two chars long.
        unpack(StringDecoder.xorWithKey("", 1405258237), 2, strings, 0);
        STRINGS = strings;
    }

    public ScaffoldCheck(Check check) {
        this.check = check;
    }

    // Splits the packed pool into segments (each one after the first is preceded by its length as a char)
    // and XORs every segment with a cycle of seven keys
    private static void unpack(String packed, int firstLength, String[] out, int index) {
        // offset starts at -1 because each pass first increments it to step over a length char. On
        // the first pass that increment lands on 0, since the first segment has no prefix.
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(Math.min(offset, packed.length()), Math.min(offset + length, packed.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[index++] = new String(chars).intern();
            // Example: for a pool of 2 + 1 + 3 chars, the first pass reads 0..2 and offset becomes
            // 2. The char there gives length 3, and the next pass reads 3..6 and returns.
            if ((offset += length) >= packed.length()) {
                return;
            }
            length = packed.charAt(offset);
        }
    }

    public void onEvent(Event event) {
        if (event instanceof MoveEvent) {
            MoveEvent e = (MoveEvent) event;
            if (e.isInLiquid()) {
                User user = e.getUser();
                Rotation s = new Rotation(e.getTo().getYaw(), e.getTo().getPitch());
                // A rotation less than 55 after the last sample's timestamp is added into that
                // sample instead of being stored as a new one.
                if (s.getTimestamp() - user.getScaffoldData().samples.getLast().getTimestamp() < 55) {
                    user.getScaffoldData().samples.getLast().add(s);
                } else {
                    user.getScaffoldData().samples.addLast(s);
                    if (xyz.taltefen.horizon.check.scaffold.ScaffoldCheck.guard) throw null;
                }
                // Removes from the oldest end until no more than 20 samples remain.
                while (user.getScaffoldData().samples.size() > 20) {
                    user.getScaffoldData().samples.removeFirst();
                }
            }
        } else if (event instanceof BlockPlaceEvent) {
            if (xyz.taltefen.horizon.check.scaffold.ScaffoldCheck.guard) throw null;
            BlockPlaceEvent e = (BlockPlaceEvent) event;
            User user = e.getUser();
            if (!!user.isPastGracePeriod() && BlockUtil.HORIZONTAL_FACES.contains(e.getFace())) {
                user.markTime(0);
                float[] deltas = user.getScaffoldData().computeSpeeds();
                // Each later threshold overwrites suspicious. When both speeds exceed their
                // limits, the string chosen for the second speed wins.
                String suspicious = StringDecoder.xorWithKey("", -749877159);

                if (deltas[0] > 7) {
                    suspicious = StringDecoder.xorWithKey("", -412258321);
                }

                if (deltas[1] > 5.2) {
                    suspicious = StringDecoder.xorWithKey("", 1814802648);
                }

                // A reason that differs from this decoded value counts as suspicious. Other
                // placements lower placeCount by one but never below zero.
                if (!suspicious.equals(StringDecoder.xorWithKey("", -377410509))) {
                    user.getScaffoldData().placeCount += 1;
                    // Failing starts once the count reaches 7, and every further suspicious
                    // placement fails again while the count stays above 6.
                    if (user.getScaffoldData().placeCount > 6) {
                        if (xyz.taltefen.horizon.check.scaffold.ScaffoldCheck.guard) throw null;
                        this.check.fail(e, user, STRINGS[1], CancelAction.NOTHING, 1.5F, new String[]{STRINGS[0] + suspicious});
                    }
                } else if (user.getScaffoldData().placeCount > 0) {
                    user.getScaffoldData().placeCount -= 1;
                }
            }
        }
    }
}
