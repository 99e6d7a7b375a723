/*
 * Feeds position events to a block-break speed tracker under the fast-break check type. The
 * constructor builds one tracker, keeps it in a field and registers it through addTracker. Each
 * call to check filters for PositionEvent, consults canBypass with the player's data and the
 * static check name, and forwards to handleBlockDig. The check name is built once when the class
 * loads and is shared by every instance.
 */
package xyz.taltefen.horizon.check.listener;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.ParentCheck;
import xyz.taltefen.horizon.check.mining.BlockBreakSpeedCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.combat.PositionEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class FastBreakListener extends ParentCheck {

    private static final String checkName;

    static {
        // Decodes the check name with a repeating XOR key
        char[] chars = StringDecoder.decryptString("", -917191071).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period seven, so character i uses the case for i mod 7; index 8,
            // for example, takes the case 1 key.
            switch (i % 7) {
                case 0:
                    key = 0x6c;
                    break;
                case 1:
                    key = 0x13;
                    break;
                case 2:
                    key = 0x12;
                    break;
                case 3:
                    key = 0x46;
                    break;
                case 4:
                    key = 0x0a;
                    break;
                case 5:
                    key = 0x1f;
                    break;
                default:
                    key = 0x54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        checkName = new String(chars).intern();
    }

    private final BlockBreakSpeedCheck movementHandler;

    public FastBreakListener() {
        super(CheckType.FASTBREAK);
        // The same tracker instance goes both into the field and to addTracker, and it is
        // constructed with this check as its argument.
        addTracker(movementHandler = new BlockBreakSpeedCheck(this));
    }

    @Override
    public void check(Event event) {
        // Other event types are ignored, which guarantees that the cast on the last line succeeds.
        if (!(event instanceof PositionEvent)) {
            return;
        }
        // The tracker runs only when canBypass returns true for this player's data and the decoded
        // name.
        if (!canBypass(event.getPlayerData(), checkName)) {
            return;
        }
        movementHandler.handleBlockDig((PositionEvent) event);
    }
}
