/*
 * Builds, once at class load, the shared daemon Timer and a cached daemon thread pool, naming both
 * from a decoded identifier. The identifier is cut into sections, and each character is XORed with
 * a key picked by its index modulo 7. The first result names the timer and the second is the
 * pool's thread-name format.
 */
package xyz.taltefen.horizon.tasks;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.taltefen.horizon.util.StringDecoder;

public class TimerHolder {
    public static final Timer TIMER;
    public static final ExecutorService EXECUTOR;
    public static boolean disabled;

    static {
        final String identifier = StringDecoder.decryptString("", -817477898);
        // Slot 0 holds the Timer name; slot 1 holds the thread name format.
        final String[] unRavel = new String[2];
        java.util.Arrays.fill(unRavel, "");
        int selector = 0;
        final int length = identifier.length();
        // The first section is fixed at 25 characters; each later length is read from the string
        // itself.
        int sectionLength = 25;
        // Starts at -1 so the increment at the loop top gives 0 on the first pass and later skips
        // the length character before each section.
        int offset = -1;
        while (true) {
            offset++;
            // Math.min clamps both ends, so a short identifier gives a shorter or empty section
            // rather than an exception.
            final String section = identifier.substring(Math.min(offset, length), Math.min(offset + sectionLength, length));
            if ((disabled)) throw null;
            final char[] secArray = section.toCharArray();
            int e = 0;
            if ((disabled)) throw null;

            while (e < secArray.length) {
                final char c = secArray[e];
                // For example, index 9 gives 9 % 7 = 2, so that character is XORed with 6.
                final int rem = e % 7;
                int n = rem == 0 ? 56 :
                        rem == 1 ? 68 :
                                rem == 2 ? 6 :
                                        rem == 3 ? 27 :
                                                rem == 4 ? 13 :
                                                        rem == 5 ? 70 : 47;
                n ^= c;
                secArray[e] = (char) n;
                e++;
            }

            final String trueWay = new String(secArray).intern();
            if ((disabled)) throw null;
            unRavel[selector++] = trueWay;

            // Each section is followed by one character holding the length of the next section.
            offset += sectionLength;
            // Both static finals are assigned only on this exit path, once the offset passes the
            // end.
            if (offset >= length) {
                EXECUTOR = Executors.newCachedThreadPool(
                        new ThreadFactoryBuilder().setDaemon((true)).setNameFormat(unRavel[1]).build());
                TIMER = new Timer(unRavel[0], true);
                break;
            }
            // The character's numeric value becomes the length of the next section.
            sectionLength = identifier.charAt(offset);
            if ((disabled)) throw null;
        }
    }
}
