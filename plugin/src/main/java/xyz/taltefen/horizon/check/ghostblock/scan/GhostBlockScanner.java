/*
 * Refreshes the non-air blocks around a player after one of their checks fails, throttled per
 * user. A static initializer unpacks two config keys, which the constructor uses to read a boolean
 * setting once. checkGhostBlocks consults the user's ghost block timing data, walks the blocks
 * near the player's bounding box and passes each non-air one to updateBlock, then stamps the time.
 * The static strings array is shared by all instances.
 */
package xyz.taltefen.horizon.check.ghostblock.scan;

import java.util.Iterator;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.ghostblock.GhostBlockCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.CheckFailedEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class GhostBlockScanner {
    private static String[] strings;
    private static final String[] keys;
    private final boolean enabled;
    public static boolean guard;

    // Decodes the obfuscated config keys; each part is prefixed by its length
    static {
        // The packed string holds length-prefixed parts: the first is a fixed 6 chars starting at
        // offset 0, and each later part's length is the char just before it. More than two parts
        // would overflow decoded.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed;
        int length = (packed = StringDecoder.xorWithKey("", 1978278799)).length();
        String[] initialStrings = new String[4];
        int partLength = 6;
        int offset = -1;
        setStrings(initialStrings);
        outer:
        while (true) {
            // Each char becomes c ^ (124 ^ mask), with mask chosen by index % 7; at index 0 the
            // mask is 88, so the char is XORed with 124 ^ 88 = 36.
            int key = 124;
            offset++;
            String part = packed.substring(Math.min(offset, length), Math.min(offset + partLength, length));
            if (GhostBlockScanner.guard) {
                throw null;
            }
            char[] chars = part.toCharArray();
            int charCount = chars.length;
            int index = 0;
            if (GhostBlockScanner.guard) {
                throw null;
            }
            while (true) {
                if (charCount <= index) {
                    String value = new String(chars).intern();
                    if (GhostBlockScanner.guard) {
                        throw null;
                    }
                    decoded[count++] = value;
                    // If text remains, the char at the new offset is the next part's length, and
                    // the offset++ at the loop top steps over it; after the first part, offset is
                    // 6, partLength = charAt(6), and the next part starts at 7.
                    if ((offset += partLength) < length) {
                        partLength = packed.charAt(offset);
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    }
                    keys = decoded;
                    break outer;
                }
                char current = chars[index];
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 88;
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    case 1:
                        mask = 59;
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    case 2:
                        mask = 30;
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    case 3:
                        mask = 103;
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    case 4:
                        mask = 122;
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    case 5:
                        mask = 120;
                        if (GhostBlockScanner.guard) {
                            throw null;
                        }
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (current ^ (key ^ mask));
                index++;
            }
        }
    }

    public static void setStrings(String[] stringsp) {
        strings = stringsp;
    }

    public static String[] getStrings() {
        return strings;
    }

    public GhostBlockScanner(GhostBlockCheck check) {
        String[] stringsp = getStrings();
        // Reads the entry named by keys[0] from the config handler for keys[1], so later config
        // changes are not seen by this instance.
        this.enabled = check.getConfigHandler(keys[1]).getValue(true, keys[0]).booleanValue();
        if (Event.current() == null) {
            return;
        }
        setStrings(new String[1]);
    }

    public void checkGhostBlocks(CheckFailedEvent event) {
        String[] stringsp = GhostBlockScanner.getStrings();
        User user = event.getUser();
        Player player = user.getPlayer();
        // skip starts equal to enabled. With the setting off, it stays false and every failure
        // rescans. With it on, the rescan is skipped while isWithin(0, 1000 + ping) holds; a ping
        // of 150 gives 1150.
        boolean skip = this.enabled;
        if (stringsp != null && skip) {
            if (guard) {
                throw null;
            }
            skip = user.getGhostBlockData().isWithin(0, 1000 + NmsUtil.getInstance().getPing(player));
            if (guard) {
                throw null;
            }
        }
        if (skip) {
            return;
        }
        // Expanding the box by 0.5 on each axis pulls in blocks within half a block of the player,
        // such as the one beneath them.
        Iterator iterator = NmsUtil.getInstance().getPlayerAabb(player).expand(0.5, 0.5, 0.5).getBlocks(player.getWorld()).iterator();
        while (iterator.hasNext()) {
            Block block = (Block)iterator.next();
            if (stringsp == null) {
                return;
            }
            if (block != null) {
                if (guard) {
                    throw null;
                }
                if (!MaterialUtil.AIR.contains(block.getType())) {
                    if (guard) {
                        throw null;
                    }
                    NmsUtil.getInstance().updateBlock(player, block);
                    if (guard) {
                        throw null;
                    }
                }
            }
            if (stringsp != null) continue;
            Event.setFlags(new String[4]);
            break;
        }
        // Stamps slot 0, the slot the isWithin test reads, so later failures inside the window
        // skip the scan; this runs even if no non-air block was found.
        user.getGhostBlockData().markTime(0);
    }
}
