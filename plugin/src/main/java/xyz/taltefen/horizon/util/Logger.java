/*
 * Sends console messages at three levels, each prefixed by one of three strings that the static
 * initializer builds once, when the class loads. logInfo, logWarning and logError take the
 * prefixes at indexes 0, 1 and 2 and send through the console sender captured in the same
 * initializer, so a Bukkit server must exist before the class is first used.
 */
package xyz.taltefen.horizon.util;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;

import xyz.taltefen.horizon.util.collection.StringDecoder;

public class Logger {
    static {
        // Decode the message prefixes
        final String[] strings = new String[3];
        // Slots that no chunk fills stay empty strings rather than null, so a prefix concatenation
        // never prints "null".
        java.util.Arrays.fill(strings, "");
        int j = 0;
        final String encoded = StringDecoder.xorWithKey("", 1966771067);
        final int length = encoded.length();
        // The first chunk is 11 characters; after each chunk, the character that follows it gives
        // the next chunk's length.
        int chunkLength = 11;
        int i = -1;
        while (true) {
            // The ++i skips that length character: the first chunk is indexes 0 to 10, the length
            // sits at 11, and the second chunk starts at 12.
            final char[] chars = encoded.substring(Math.min(++i, length), Math.min(i + chunkLength, length)).toCharArray();
            for (int i4 = 0; i4 < chars.length; i4++) {
                final int mask;
                switch (i4 % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                // The mask depends on the position within the chunk and restarts with each chunk;
                // for example, position 8 gives 8 % 7 = 1, mask 11, and XOR key 79 ^ 11 = 68.
                chars[i4] = (char) (chars[i4] ^ (79 ^ mask));
            }
            final String string = new String(chars).intern();
            strings[j++] = string;
            if ((i += chunkLength) < length) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            break;
        }
        messages = strings;
        console = Bukkit.getConsoleSender();
    }

    private static final String[] messages;
    public static ConsoleCommandSender console;

    public static void logInfo(String msg) {
        console.sendMessage(messages[0] + msg);
    }

    public static void logWarning(String msg) {
        console.sendMessage(messages[1] + msg);
    }

    public static void logError(String msg) {
        console.sendMessage(messages[2] + msg);
    }
}
