/*
 * Dispatches FASTUSE events to three components registered with the parent Check: an
 * ItemUseHandler, an InteractHandler and a UseItemCheck tracker. Item interactions and eat events
 * go to the item-use handler. Item interactions and bow shots go to the interact handler. Each
 * handler is called only when isEnabled passes for the user with that handler's own string-table
 * key. A single InteractItemEvent can therefore reach all three, in the fixed order item-use
 * handler, interact handler, tracker. The tracker is handed every item interaction with no enabled
 * test at this level.
 */
package xyz.taltefen.horizon.check.v;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.useitem.InteractHandler;
import xyz.taltefen.horizon.check.useitem.ItemUseHandler;
import xyz.taltefen.horizon.check.useitem.UseItemCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerEatEvent;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class FastUseCheck extends Check {

    private final InteractHandler interactHandler;
    private final ItemUseHandler itemHandler;
    private final UseItemCheck useTracker;

    public FastUseCheck() {
        super(CheckType.FASTUSE);
        // Each field is assigned inside the add call, so the stored reference and the registered
        // component are the same object, and registration follows this order.
        add(this.interactHandler = new InteractHandler(this));
        add(this.itemHandler = new ItemUseHandler(this));
        add(this.useTracker = new UseItemCheck(this));
    }

    @Override
    public void handleEvent(Event event) {
        // The three branches are separate if statements rather than else-if, so passing one does
        // not stop the next from running.
        if (event instanceof InteractItemEvent || event instanceof PlayerEatEvent) {
            if (isEnabled(event.getUser(), strings[0]))
                this.itemHandler.handleEvent(event);
        }
        // PlayerEatEvent can match only the first branch, and PlayerShootBowEvent only this one.
        if (event instanceof InteractItemEvent || event instanceof PlayerShootBowEvent) {
            if (isEnabled(event.getUser(), strings[1]))
                this.interactHandler.handleEvent(event);
        }
        if (event instanceof InteractItemEvent)
            this.useTracker.handleInteract((InteractItemEvent) event);
    }

    private static final String[] strings;

    // Decodes the packed string table: each chunk is XOR-ed with a 7-key cycle,
    // and every chunk after the first is prefixed by its length.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.decryptString("", 481068604);
        int length = packed.length();
        // The first chunk here is 7 characters long, and the table holds 2 entries.
        int chunkLength = 7;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key index restarts at each chunk, so a chunk's eighth character reuses the
                // first key.
                switch (j % 7) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 7;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                break;
            }
            // The character just after a chunk is read as the next chunk's length, and the
            // increment at the loop top then skips it.
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }
}
