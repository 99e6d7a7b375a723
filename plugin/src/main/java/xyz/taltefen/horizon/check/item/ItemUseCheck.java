/*
 * Routes item-use events to three bow sub-checks that it creates and registers with this group.
 * Use and consume events go to the timing check, use and bow-charge events go to the force check,
 * and use events alone go to the release-rate check. The first two routes also pass through
 * canBypass with their own key from the static string table, so they run only when that call
 * returns true.
 */
package xyz.taltefen.horizon.check.item;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.CheckGroup;
import xyz.taltefen.horizon.check.item.bow.BowReleaseCheck;
import xyz.taltefen.horizon.check.item.bow.BowTimeCheck;
import xyz.taltefen.horizon.check.item.bow.BowUseCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.BowChargeEvent;
import xyz.taltefen.horizon.event.bukkit.ItemConsumeEventWrapper;
import xyz.taltefen.horizon.event.combat.UseItemEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class ItemUseCheck extends CheckGroup {

    /**
     * Two-entry table filled once by the static block; entry 0 keys the timing route in check and
     * entry 1 the force route.
     */
    private static final String[] STRINGS;

    private final BowUseCheck bowUseCheck;
    private final BowTimeCheck bowTimeCheck;
    private final BowReleaseCheck bowReleaseCheck;

    static {
        // Decodes the string table; every entry after the first is preceded by its length
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        // Each pass reads one slice, XORs each char with a key picked by its position modulo 7,
        // and interns the result. It then reads the next slice's length from the char just past
        // the slice; the first slice has the fixed length 7.
        int index = 0;
        String encoded = StringDecoder.decryptString("", -1002989201);
        int length = encoded.length();
        int partLength = 7;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0x42;
                        break;
                    case 1:
                        key = 0x42;
                        break;
                    case 2:
                        key = 0x76;
                        break;
                    case 3:
                        key = 0x02;
                        break;
                    case 4:
                        key = 0x25;
                        break;
                    case 5:
                        key = 0x7a;
                        break;
                    default:
                        key = 0x14;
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

    public ItemUseCheck() {
        super(CheckType.FASTUSE);
        // Each sub-check is kept in a field so check can call its own entry method, and is also
        // registered through addTracker, with this group as parent.
        addTracker(bowUseCheck = new BowUseCheck(this));
        addTracker(bowTimeCheck = new BowTimeCheck(this));
        addTracker(bowReleaseCheck = new BowReleaseCheck(this));
    }

    @Override
    public void check(Event event) {
        if (event instanceof UseItemEvent || event instanceof ItemConsumeEventWrapper) {
            if (canBypass(event.getData(), STRINGS[0])) {
                bowTimeCheck.handle(event);
            }
        }
        if (event instanceof UseItemEvent || event instanceof BowChargeEvent) {
            if (canBypass(event.getData(), STRINGS[1])) {
                bowUseCheck.handleUse(event);
            }
        }
        // Only use events reach the release check, which takes the cast type; a single
        // UseItemEvent can pass through all three branches, in the order timing, force, release.
        if (event instanceof UseItemEvent) {
            bowReleaseCheck.handleRelease((UseItemEvent) event);
        }
    }
}
