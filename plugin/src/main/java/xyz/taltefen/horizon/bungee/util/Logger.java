/*
 * Writes messages to the proxy console through three entry points, each adding its own prefix:
 * log, info and warn. The static block decodes the three prefixes from one encoded string and only
 * then fetches the console sender, so every method depends on class initialization having
 * completed.
 */
package xyz.taltefen.horizon.bungee.util;

import net.md_5.bungee.command.ConsoleCommandSender;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.StringDecoder;

public class Logger {
    private static final String[] messages;
    private static ConsoleCommandSender console = null;

    public static boolean debugEnabled = false;

    public static boolean suppressed = false;

    public static void log(String message) {
        console.sendMessage(messages[0] + message);
        if (Event.eventCount == 0) return;
        suppressed = !suppressed;
    }

    public static void info(String message) {
        console.sendMessage(messages[1] + message);
    }

    public static void warn(String message) {
        console.sendMessage(messages[2] + message);
        if (suppressed) Event.eventCount++;
    }


    // Decodes the message prefixes: chunks of the decoded text, each XORed with a 7-key cycle.
    static {
        String encrypted;
        int l = (encrypted = StringDecoder.decryptString("", -1780530541)).length();
        char[] charArray;
        int caseNum;
        String j;
        // Three prefixes: index 0 for log, 1 for info and 2 for warn.
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int mc = 0;
        // modulus is the chunk length: 12 for the first chunk, and afterwards the value of the
        // char stored in front of each chunk.
        int modulus = 12;
        int i = -1;
        while (true) {
            i++;
            j = encrypted.substring(Math.min(i, l), Math.min(i + modulus, l));
            if (debugEnabled) {
                throw null;
            }
            for (int kj = (charArray = j.toCharArray()).length, z = 0; z < kj; z++) {
                // Seven keys cycled by position within the chunk, restarting at 0 for each chunk.
                caseNum = switch (z % 7) {
                    case 0 -> 0x06;
                    case 1 -> 0x5b;
                    case 2 -> 0x54;
                    case 3 -> 0x70;
                    case 4 -> 0x5d;
                    case 5 -> 0x05;
                    default -> 0x09;
                };
                if (debugEnabled) {
                    throw null;
                }
                charArray[z] = (char) (charArray[z] ^ caseNum);
            }
            j = new String(charArray);
            if (debugEnabled) {
                throw null;
            }
            decoded[mc++] = j.intern();
            // i now sits on the next chunk's length char, which the increment at the loop's top
            // skips; the loop ends once the string is used up.
            if ((i += modulus) >= l) {
                break;
            }
            modulus = encrypted.charAt(i);
            if (debugEnabled) {
                throw null;
            }
        }
        messages = decoded;
        // Fetched after decoding, so every send in this class goes through this single console
        // instance.
        console = ConsoleCommandSender.getInstance();
    }
}
