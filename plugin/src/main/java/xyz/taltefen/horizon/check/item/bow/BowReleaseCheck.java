/*
 * Counts start and release use actions per player in the ping tracker's level field. Once timer 3
 * of that tracker has run for at least 1000, it flags players whose count went over a configured
 * threshold. The count and the timer are then reset, so the next window starts from zero.
 */
package xyz.taltefen.horizon.check.item.bow;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.item.ItemUseCheck;
import xyz.taltefen.horizon.event.combat.UseAction;
import xyz.taltefen.horizon.event.combat.UseItemEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.tracking.records.MovementRecord;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class BowReleaseCheck extends Check {

    private static final String[] STRINGS;

    /**
     * Highest count allowed in one window; read once from the parent's config, with 40 passed to
     * valueOrDefault as the default.
     */
    private final int threshold;

    static {
        // Decodes the string table; every entry after the first is preceded by its length
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String encoded = StringDecoder.decryptString("", -1624538323);
        int length = encoded.length();
        int partLength = 15;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0x48;
                        break;
                    case 1:
                        key = 0x30;
                        break;
                    case 2:
                        key = 0x14;
                        break;
                    case 3:
                        key = 0x05;
                        break;
                    case 4:
                        key = 0x1d;
                        break;
                    case 5:
                        key = 0x2f;
                        break;
                    default:
                        key = 0x5c;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index++] = new String(chars).intern();
            if ((offset += partLength) >= length) {
                STRINGS = strings;
                break;
            }
            partLength = encoded.charAt(offset);
        }
    }

    public BowReleaseCheck(ItemUseCheck parent) {
        super(parent, 1.0F);
        threshold = parent.getCheckConfig(STRINGS[2]).valueOrDefault(40, STRINGS[0]).intValue();
    }

    public void handleRelease(UseItemEvent event) {
        if (event.getAction() != UseAction.START_USE_ITEM && event.getAction() != UseAction.RELEASE_USE_ITEM) {
            return;
        }

        final PlayerData data = event.getData();
        // The count goes up before the window check, so the event that closes a window is counted
        // in it.
        data.getPingTracker().level ++;

        final MovementRecord movementRecord = data.getPingTracker();
        // While the window is still open nothing else happens, so the comparison runs only on the
        // first matching event after elapsed(3) reaches 1000. For example, 45 actions by then
        // against a threshold of 40 gives one punishment.
        if (movementRecord.elapsed(3) < 1000L) {
            return;
        }
        if (data.getPingTracker().level > threshold) {
            punish(event, data, STRINGS[1], MotionType.NOTHING, new String[0]);
        }
        // The reset runs on both paths, punished or not, so a count never carries over into the
        // next window.
        data.getPingTracker().level = 0;
        data.getPingTracker().reset(3);
    }
}
