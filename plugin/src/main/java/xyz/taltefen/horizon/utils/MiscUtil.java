package xyz.taltefen.horizon.utils;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.utils.reflection.MethodReflection;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class MiscUtil {
    private static final String blockNameFilter;
    public static boolean guard;

    static {
        char[] chars = StringDecoder.xorWithKey("", -2000241921).toCharArray();
        int index = 0;
        // Unmasks the characters with a key that repeats every seven positions.
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 61;
                    break;
                case 4:
                    key = 36;
                    break;
                case 5:
                    key = 4;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        blockNameFilter = new String(chars).intern();
    }

    /**
     * Get ground Y pos of the Location.
     *
     * @param location Location to handle.
     * @return Ground Y pos.
     */
    public static int findGroundY(Location location) {
        boolean skip = BlockUtil.flag;
        Location loc = location.clone();
        Block block = BlockUtil.getBlock(loc);
        while (block != null && !skip) {
            if (guard) {
                throw null;
            }
            Material type = block.getType();
            if (type != Material.AIR && (type.isSolid()
                    || block.getType().name().contains(MethodReflection.xorDecode(blockNameFilter)))) {
                break;
            }
            if (!(loc.getY() > 0.0)) {
                break;
            }
            loc.subtract(0.0, 1.0, 0.0);
            block = BlockUtil.getBlock(loc);
        }
        if (!skip && block == null) {
            return location.getWorld().getHighestBlockYAt(location);
        }
        return block.getY() + 1;
    }

    /**
     * Generate a random string.
     *
     * @return A random string.
     */
    public static String randomString() {
        Random random = new Random(System.nanoTime());
        boolean skip = BlockUtil.flag;
        int end = 9 + random.nextInt(5) - 2;
        final char[] alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-0123456789".toCharArray();
        final StringBuilder builder = new StringBuilder(end);
        int count = 0;
        while (count < end) {
            final int i = random.nextInt(alphabet.length);
            count++;
            builder.append(alphabet[i]);
            if (skip) {
                break;
            }
            if (guard) {
                throw null;
            }
        }
        final String result = builder.toString();
        if (skip) {
            Event.counter++;
        }
        return result;
    }

    /**
     * Xor characters to strings.
     *
     * @param in Input string.
     * @return Xored string.
     */
    public static String xorChars(String in) {
        int len = in.length();
        char[] c = new char[len];
        int offset = len - 1;
        int lastKey = 27;
        int otherKey = 19;
        // Walks from the end, alternating between the two keys.
        while (offset >= 0) {
            c[offset] = (char) (in.charAt(offset--) ^ lastKey);
            if (offset < 0) {
                break;
            }
            if (guard) {
                throw null;
            }
            c[offset] = (char) (in.charAt(offset--) ^ otherKey);
        }
        return new String(c);
    }
}
