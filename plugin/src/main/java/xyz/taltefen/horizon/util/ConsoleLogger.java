/*
 * Sends messages to the server console, each prefixed by one of three strings built once in the
 * static initializer. The initializer decodes one pooled string, splits it into the prefixes and
 * only then fetches the console sender, so both fields are set before any log method can run.
 * Index 0 prefixes info, 1 warnings and 2 errors.
 */
package xyz.taltefen.horizon.util;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;

public class ConsoleLogger {


    /**
     * The order of the three prefixes must match the indexes used by logInfo, logWarning and
     * logError.
     */
    private static final String[] messages;
    public static final ConsoleCommandSender console;

    public static void logInfo(final String message) {
        ConsoleLogger.console.sendMessage(ConsoleLogger.messages[0x0] + message);
    }

    public static void logWarning(final String message) {
        ConsoleLogger.console.sendMessage(ConsoleLogger.messages[0x1] + message);
    }

    public static void logError(final String message) {
        ConsoleLogger.console.sendMessage(ConsoleLogger.messages[0x2] + message);
    }

    static {
        // The pool holds XOR-encoded parts; the first is 11 chars long, each later one is preceded by a char giving its length
        final String[] array = new String[3];
        // Empty strings keep every slot non-null if the pool yields fewer than three parts.
        java.util.Arrays.fill(array, "");
        int index = 0;
        final String s = StringDecoder.decryptString("", 878454319);
        final int length = s.length();
        int partLength = 11;
        // Starts at -1 because the loop increments before reading, so the first part begins at 0
        // and each later increment skips the length char.
        int offset = -1;
        while (true) {
            offset++;
            // Both ends are clamped to the string length, so a length char asking for more than
            // remains gives a shorter part rather than an exception.
            final char[] chars = s.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                switch (j % 7) {
                    case 0:
                        key = 0x5B;
                        break;
                    case 1:
                        key = 0x1C;
                        break;
                    case 2:
                        key = 0x64;
                        break;
                    case 3:
                        key = 0x3C;
                        break;
                    case 4:
                        key = 0x2D;
                        break;
                    case 5:
                        key = 0x48;
                        break;
                    default:
                        key = 0x63;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            array[index++] = new String(chars).intern();
            // For the first part, offset goes from 0 to 11; the char at 11 then gives the next
            // length, and the next pass moves offset to 12.
            if ((offset += partLength) >= length) {
                break;
            }
            // Read only after the bound check above, so charAt stays inside the string.
            partLength = s.charAt(offset);
        }
        messages = array;
        console = Bukkit.getConsoleSender();
    }
}
