/*
 * When another check fails, it resends the non-air blocks around the player. It reads the blocks
 * in the player's bounding box, widened by half a block on each axis, and pushes each one to that
 * player through NmsUtil. A boolean read from config at construction can turn on a cooldown stored
 * in the user's ghost-block data. The static block fills the two config strings the constructor
 * needs.
 */
package xyz.taltefen.horizon.check.ghostblock.impl;

import java.util.Iterator;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.ghostblock.GhostBlockCheck;
import xyz.taltefen.horizon.event.in.CheckFailedEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.NmsUtil;

public class GhostBlockRevealer extends BufferedCheck {
    /**
     * Slot 0 and slot 1 are passed to getConfigHandler and getValue in the constructor.
     */
    private static final String[] strings = new String[2];

    static {
        // Pre-filled so that any slot the unpacking loop does not reach holds an empty string
        // rather than null.
        java.util.Arrays.fill(strings, "");
        // Several encoded strings are packed together; each part's length is stored before it
        String packed = StringDecoder.decryptString("", 1209799865);
        int length = packed.length();
        // Only the first part has a fixed length. Each later length is read from the character
        // just after the previous part.
        int partLength = 6;
        int index = -1;
        int count = 0;
        while (true) {
            // The increment steps past the length character. With a first part of 6, the first
            // part is [0,6), the length comes from index 6, and the next part starts at 7.
            index++;
            // Math.min clamps both ends, so a length running past the end gives a shorter part
            // instead of an exception.
            char[] chars = packed.substring(Math.min(index, length), Math.min(index + partLength, length)).toCharArray();
            // The key cycle starts again at position 0 for each part.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 81;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                break;
            }
            // The character's numeric value is used as the length of the next part.
            partLength = packed.charAt(index);
        }
    }

    /**
     * Read once in the constructor from the config value and never changed after that.
     */
    private final boolean exempt;

    public GhostBlockRevealer(final GhostBlockCheck check) {
        super(check, 1.0F);
        this.exempt = check.getConfigHandler(strings[0]).getValue(true, strings[1]).booleanValue();
    }

    public void onCheckFailed(final CheckFailedEvent event) {
        User user = event.getUser();
        Player player = user.getPlayer();
        // When enabled, the resend is limited by a window of 1000 ms plus the player's ping
        if (exempt && user.getGhostBlockData().isWithin(0, 1000 + NmsUtil.getInstance().getPing(player))) {
            return;
        }
        // The 0.5 growth on each axis reaches the blocks touching the player's box as well as
        // those inside it.
        Iterator iterator = NmsUtil.getInstance().getPlayerAabb(player).expand(0.5, 0.5, 0.5)
                .getBlocks(player.getWorld()).iterator();
        while (iterator.hasNext()) {
            Block block = (Block) iterator.next();
            // Null entries and air blocks are skipped, so only non-air blocks are sent to the
            // player.
            if (block == null || MaterialUtil.AIR.contains(block.getType())) {
                continue;
            }
            NmsUtil.getInstance().updateBlock(player, block);
        }
        // This stamps slot 0, the same slot that the guard at the top reads. With the cooldown on
        // and a ping of 150, another failure within 1150 ms returns early.
        user.getGhostBlockData().markTime(0);
    }
}
