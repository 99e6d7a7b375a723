/*
 * Builds the shared daemon thread pool and daemon timer during class initialization, taking their
 * two thread names from one encoded string. That string, from StringDecoder, is split into parts:
 * the first has a fixed length of 31, and each later part's length is read from the char just
 * after the previous part. Every char of a part is xored with a mask picked by its position modulo
 * 7.
 */
package xyz.taltefen.horizon.thread;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.taltefen.horizon.util.StringDecoder;

public class ThreadManager  {
    public static final ExecutorService EXECUTOR;
    public static final Timer TIMER;
    public static boolean disabled;
    public static int syncCounter;

    static {
        // The thread names are stored as length-prefixed, xor-masked parts of one encoded string
        String[] names = new String[2];
        java.util.Arrays.fill(names, "");
        int index = 0;
        String encoded = StringDecoder.decryptString("", 290690553);
        int length = encoded.length();
        int partLength = 31;
        // Starting at -1 lets the pre-increment at the loop top land on 0 for the first part; on
        // later passes the same increment steps over the length char.
        int offset = -1;
        while (true) {
            offset++;
            // Math.min clamps both ends, so a short or empty string yields a shorter or empty part
            // instead of throwing.
            char[] chars = encoded.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 0x01;
                        break;
                    case 1:
                        mask = 0x20;
                        break;
                    case 2:
                        mask = 0x31;
                        break;
                    case 3:
                        mask = 0x57;
                        break;
                    case 4:
                        mask = 0x2d;
                        break;
                    case 5:
                        mask = 0x42;
                        break;
                    default:
                        mask = 0x0c;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // names holds two parts, so a string that splits into a third part would throw
            // ArrayIndexOutOfBoundsException here.
            names[index++] = new String(chars).intern();
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        // Daemon threads do not keep the JVM alive, and names[0] serves as the format pattern for
        // each pool thread's name.
        EXECUTOR = Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).setNameFormat(names[0]).build());
        TIMER = new Timer(names[1], true);
    }
}
