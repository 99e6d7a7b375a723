/*
 * Builds random short strings and locates the ground below a point. randomString draws each
 * character uniformly from a 63-symbol alphabet. findGroundY steps down one block at a time
 * through BlockUtil until it meets a solid block or gets null, and on null falls back to the
 * world's highest block.
 */
package xyz.taltefen.horizon.utils;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class MiscUtil {

    public static boolean throwFlag;

    public static String randomString() {
        // Seeded from nanoTime, so calls made at different instants give different sequences.
        final Random random = new Random(System.nanoTime());
        // nextInt(5) yields 0 to 4, so the length is 7 to 11; for example, a draw of 3 gives 10.
        int length = 9 + random.nextInt(5) - 2;
        final char[] chars = new char[63];
        chars[0] = 'a';
        chars[1] = 'b';
        chars[2] = 'c';
        chars[3] = 'd';
        chars[4] = 'e';
        chars[5] = 'f';
        chars[6] = 'g';
        chars[7] = 'h';
        chars[8] = 'i';
        chars[9] = 'j';
        chars[10] = 'k';
        chars[11] = 'l';
        chars[12] = 'm';
        chars[13] = 'n';
        chars[14] = 'o';
        chars[15] = 'p';
        chars[16] = 'q';
        chars[17] = 'r';
        chars[18] = 's';
        chars[19] = 't';
        chars[20] = 'u';
        chars[21] = 'v';
        chars[22] = 'w';
        chars[23] = 'x';
        chars[24] = 'y';
        chars[25] = 'z';
        chars[26] = 'A';
        chars[27] = 'B';
        chars[28] = 'C';
        chars[29] = 'D';
        chars[30] = 'E';
        chars[31] = 'F';
        chars[32] = 'G';
        chars[33] = 'H';
        chars[34] = 'I';
        chars[35] = 'J';
        chars[36] = 'K';
        chars[37] = 'L';
        chars[38] = 'M';
        chars[39] = 'N';
        chars[40] = 'O';
        chars[41] = 'P';
        chars[42] = 'Q';
        chars[43] = 'R';
        chars[44] = 'S';
        chars[45] = 'T';
        chars[46] = 'U';
        chars[47] = 'V';
        chars[48] = 'W';
        chars[49] = 'X';
        chars[50] = 'Y';
        chars[51] = 'Z';
        chars[52] = '-';
        chars[53] = '0';
        chars[54] = '1';
        chars[55] = '2';
        chars[56] = '3';
        chars[57] = '4';
        chars[58] = '5';
        chars[59] = '6';
        chars[60] = '7';
        chars[61] = '8';
        chars[62] = '9';
        StringBuilder result = new StringBuilder(length);

        for (int i = 0; i < length; ++i) {
            // The index ranges over the whole array, 0 to 62.
            result.append(chars[random.nextInt(chars.length)]);
        }

        return result.toString();
    }

    public static int findGroundY(Location location) {
        // Works on a copy so the caller's Location is not moved by the subtract below.
        Location clone = location.clone();
        Block block = BlockUtil.getBlockAt(clone);
        // Walk down until a solid block is found or no block is available
        while (block != null && (block.getType().equals(Material.AIR) || !block.getType().isSolid())) {
            clone.subtract(0, 1, 0);
            block = BlockUtil.getBlockAt(clone);
        }
        if (block != null) {
            // Returns one above the solid block; for example, stone at y=63 gives 64.
            return block.getY() + 1;
        }
        // Reached only when BlockUtil returned null, and uses the original, unmodified location.
        return location.getWorld().getHighestBlockYAt(location);
    }
}
