/*
 * Dispatches item-use events to three sub-checks that it creates with itself as owner. Interact,
 * status and eating events go to the eat check when the first decoded action is enabled for the
 * user. Interact and bow-shot events go to the bow listener when the second action is enabled.
 * Interact events also reach the use-item check with no action gate. One interact event can
 * therefore reach all three checks, in that order.
 */
package xyz.taltefen.horizon.check.fastuse;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.bow.BowCheckListener;
import xyz.taltefen.horizon.check.bow.EatCheck;
import xyz.taltefen.horizon.check.bow.UseItemCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerEatEvent;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.event.out.StatusEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class FastUseCheck extends Check {

    /**
     * Two action names filled by the static block: index 0 gates the eat check and index 1 the bow
     * listener.
     */
    private static final String[] lookupStrings;
    private final BowCheckListener bowCheckListener;
    private final EatCheck eatCheck;
    private final UseItemCheck useItemCheck;

    public FastUseCheck() {
        super(CheckType.FASTUSE, 0.99f);
        this.bowCheckListener = new BowCheckListener(this);
        this.eatCheck = new EatCheck(this);
        this.useItemCheck = new UseItemCheck(this);
    }

    static {
        // The packed text holds length-prefixed chunks, each XOR-masked per character
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.xorWithKey("", 1156507086);
        int length = packed.length();
        // The first chunk is seven characters; each later length is read from the char that
        // precedes that chunk.
        int chunkLength = 7;
        int position = -1;

        while (true) {
            ++position;
            char[] chars = packed.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 103;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 126;
                        break;
                    case 5:
                        key = 26;
                        break;
                    default:
                        key = 23;
                        break;
                }
                // The effective mask is 117 XORed with the position key.
                chars[i] = (char) (chars[i] ^ (117 ^ key));
            }
            decoded[index++] = new String(chars).intern();

            // The loop ends when the position reaches the end, and the two-slot array has to hold
            // every chunk.
            if ((position += chunkLength) < length) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        lookupStrings = decoded;
    }

    @Override
    public void handle(final Event event) {
        if (event instanceof InteractItemEvent || event instanceof StatusEvent || event instanceof PlayerEatEvent) {
            if (isActionEnabled(event.getUser(), lookupStrings[0])) {
                eatCheck.onEvent(event);
            }
        }
        // These are separate ifs, not else-if, so an interact event is tested against both gates.
        if (event instanceof InteractItemEvent || event instanceof PlayerShootBowEvent) {
            if (isActionEnabled(event.getUser(), lookupStrings[1])) {
                bowCheckListener.handle(event);
            }
        }
        if (event instanceof InteractItemEvent) {
            useItemCheck.onInteract((InteractItemEvent) event);
        }
    }
}
