/*
 * Flags flying events whose name matches either of two stored strings and whose size is strictly
 * above a configured threshold. Each such event adds one to a per-player buffer entry, and the
 * player is punished with the event cancelled only when that buffer call returns true. The six
 * strings used for config keys, event names, the buffer key and the punishment text are rebuilt
 * once when the class loads.
 */
package xyz.taltefen.horizon.check.rotation;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.motion.MotionCheckGroup;
import xyz.taltefen.horizon.config.ConfigValues;
import xyz.taltefen.horizon.event.combat.FlyingEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class CountingCheck extends Check {

    /**
     * Filled by the static block; indexes 3 and 0 feed config lookup, 4 and 2 event matching, 1
     * the buffer key, 5 the punishment.
     */
    private static final String[] names;

    static {
        final String[] strs = new String[6];
        java.util.Arrays.fill(strs, "");
        int index = 0;
        String str = StringDecoder.decryptString("", 1844879118);
        int length = str.length();
        int partLength = 10;
        int pos = -1;
        boolean secondPart = false;
        // Both encoded strings hold length-prefixed parts that share one XOR key
        while (true) {
            pos++;
            // pos starts at -1, so the first part covers characters 0 to 9; afterwards the
            // increment skips the length character just read.
            final char[] arr = str.substring(Math.min(pos, length), Math.min(pos + partLength, length)).toCharArray();
            for (int i = 0, arrLength = arr.length; i < arrLength; i++) {
                arr[i] ^= (char) (i % 7 == 0 ? 71 : (i % 7 == 1 ? 13 : (i % 7 == 2 ? 97 : (i % 7 == 3 ? 38 : (i % 7 == 4 ? 95 : (i % 7 == 5 ? 121 : 118))))));
            }
            strs[index++] = new String(arr).intern();
            // After skipping the part, a character still in range holds the next part's length.
            if ((pos += partLength) < length) {
                partLength = str.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                str = StringDecoder.decryptString("", -655893250);
                length = str.length();
                partLength = 8;
                pos = -1;
            } else {
                break;
            }
        }
        names = strs;
    }

    private final int threshold;

    public CountingCheck(final MotionCheckGroup group) {
        super(group, 1.0F);
        ConfigValues values = group.getConfig(names[3]);
        // Falls back to 30000 when the config entry is absent.
        threshold = values.valueOrDefault(30000, names[0]).intValue();
    }

    @Override
    public void handleEvent(final FlyingEvent event) {
        final String name = event.getName();
        if ((name.equalsIgnoreCase(names[4]) || name.equalsIgnoreCase(names[2])) && event.getSize() > threshold) {
            final PlayerData data = event.getData();
            // Each qualifying event adds 1 under one shared key, with 500L passed alongside.
            if (data.getBuffer().increase(names[1], 1, 500L)) {
                this.punish(event, data, names[5], MotionType.CANCEL_EVENT, new String[0]);
            }
        }
    }
}
