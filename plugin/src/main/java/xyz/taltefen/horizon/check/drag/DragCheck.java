/*
 * Counts consecutive on-ground moves per player. It punishes with CancelAction.DRAG when a player
 * with more than three such moves makes a large vertical change: a rise above 0.125 after more
 * than five rising ticks, or any drop below -0.16. The counts live in a map keyed by player UUID.
 * A static toggle in DragState is read at the start of each move, decides whether the count is
 * dropped, and is flipped at the end of moves when Event.counter is non-zero.
 */
package xyz.taltefen.horizon.check.drag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.drag.CheckHolder;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class DragCheck {

    private static final String[] messages;
    public static boolean halted;
    private final CheckHolder check;
    /**
     * An entry exists only while the player stays on ground with the toggle off. Airborne moves
     * remove it.
     */
    private final Map<UUID, Integer> dragCounts = new HashMap<>();

    public DragCheck(CheckHolder holder) {
        this.check = holder;
    }

    public void onMove(MoveEvent event) {
        final User user = event.getUser();
        final Player player = user.getPlayer();
        final boolean down = DragState.toggle;
        final UUID uuid = player.getUniqueId();
        final boolean onGround = user.onGround;
        // Vertical change of this move, positive when rising.
        final double δ = (event.getTo().getY() - event.getFrom().getY());
        if (onGround) {
            // A missing entry counts as 0, so the first ground move stores 1.
            this.dragCounts.put(uuid, this.dragCounts.getOrDefault(uuid, 0) + 1);
            // With the toggle set, the entry is dropped right after the increment and counting
            // restarts from scratch.
            if (down) {
                this.dragCounts.remove(uuid);
            }
        } else {
            this.dragCounts.remove(uuid);
        }
        // With the toggle off, the fourth consecutive ground move stores 4, which exceeds 3 and
        // enables the vertical test.
        final int count = (this.dragCounts.containsKey(uuid) && this.dragCounts.get(uuid) > 3) ? 1 : 0;
        // A rise of 0.2 needs more than five prior rising ticks to punish. A drop of 0.2 (δ =
        // -0.2) punishes regardless of the rising streak.
        if (count != 0 && ((δ > 0.125 && user.getSpeedData().risingTicks > 5L) || δ < -0.16)) {
            this.check.punish(event, user, messages[0], CancelAction.DRAG, 1.0f, messages[1] + δ);
        }
        // Updated after the test, so the test sees the streak from earlier moves. Any non-positive
        // change resets it to 0.
        user.getSpeedData().risingTicks = ((δ > 0.0) ? (user.getSpeedData().risingTicks + 1L) : 0L);
        if (Event.counter == 0) {
            return;
        }
        DragState.toggle = !down;
    }

    static {
        // Decodes the message table: chunks of text, each XORed with a repeating key
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String s = StringDecoder.xorWithKey("", 2121266667);
        final int length = s.length();
        // Only the first chunk's length is fixed at 6. Each later length is the character at the
        // offset just past the previous chunk.
        int chunkLength = 6;
        int offset = -1;
        while (true) {
            ++offset;
            final char[] charArray = s.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int j = 0; j < charArray.length; ++j) {
                final int key;
                switch (j % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 29;
                        break;
                    case 4:
                        key = 48;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 14;
                        break;
                }
                charArray[j] ^= (char) key;
            }
            decoded[index++] = new String(charArray).intern();
            // There is a single packed source, so decoding ends as soon as the offset reaches its
            // end.
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = s.charAt(offset);
        }
        messages = decoded;
    }
}
