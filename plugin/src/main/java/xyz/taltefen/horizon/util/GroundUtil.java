/*
 * Finds the height just above the first ground block at or below a location by stepping a copy of
 * it down one block at a time. Ground means a non-air block that is either solid or whose material
 * name contains a filter string decoded once at class load. The class also has an
 * absolute-difference helper and a float-to-byte scaler.
 */
package xyz.taltefen.horizon.util;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class GroundUtil {

    private static final String blockNameFilter;

    public static int getGroundY(final Location location) {
        // Cloned so the subtract calls never move the caller's location; the original Y is still
        // needed as the fallback.
        final Location loc = location.clone();
        Block block = BlockUtil.getBlock(loc);
        // Walk downwards through air and non-solid blocks until a ground block is reached
        while (block != null) {
            final boolean valid = !MaterialUtil.AIR.contains(block.getType()) && (block.getType().isSolid() || block.getType().name().contains(GroundUtil.blockNameFilter));
            // The search also stops at Y 0 when no ground has been found, and the result is then
            // the block there plus one.
            if (valid || loc.getY() <= 0.0) {
                break;
            }
            loc.subtract(0, 1, 0);
            block = BlockUtil.getBlock(loc);
        }
        // For a player at 65.3 above stone at 63 with air at 65 and 64, the loop checks 65, 64 and
        // 63 and returns 64. If BlockUtil gives null, the start Y truncated to an int is returned.
        return (block != null) ? (block.getY() + 1) : (int) location.getY();
    }

    public static double absDifference(final double x, final double y) {
        return (x > y) ? (x - y) : (y - x);
    }

    // Scales by 256 / 360
    public static byte toScaledByte(final float f) {
        // The cast to int truncates, and the cast to byte keeps the low 8 bits, so 100 gives 71
        // while 200 gives 142, which is stored as -114.
        return (byte)(int)(f * 0.7111111F);
    }

    static {
        // XOR-decode the stored string with a repeating 7-char key
        final char[] array = StringDecoder.decryptString("", 1595272344).toCharArray();
        for (int n = 0; n < array.length; n++) {
            final int key;
            switch (n % 7) {
                case 0:
                    key = 0x08;
                    break;
                case 1:
                    key = 0x5A;
                    break;
                case 2:
                    key = 0x2F;
                    break;
                case 3:
                    key = 0x07;
                    break;
                case 4:
                    key = 0x2C;
                    break;
                case 5:
                    key = 0x66;
                    break;
                default:
                    key = 0x5B;
                    break;
            }
            array[n] = (char) (array[n] ^ key);
        }
        blockNameFilter = new String(array).intern();
    }
}
