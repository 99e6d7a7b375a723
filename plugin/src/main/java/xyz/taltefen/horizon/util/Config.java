/*
 * Holds the plugin's messages and two drag options as static fields, which are looked up by the
 * keys in KEYS. The static block fills KEYS once. load then copies the values in from the Horizon
 * instance's config and langConfig, so those must be set before it is called. Until then the
 * strings are null and the flags false, and each later call overwrites all eleven fields.
 */
package xyz.taltefen.horizon.util;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class Config {

    public static String PREFIX;
    public static String DEBUG;
    public static String NOTIFICATION;
    public static String VERBOSE_ON;
    public static String VERBOSE_OFF;
    public static String NO_PERMISSION;
    public static String RELOAD_SUCCESSFULLY;
    public static String PLAYER_NOT_FOUND;
    public static String DEFAULT_KICK_MESSAGE;

    public static boolean ENABLE_DRAG_DOWN;
    public static boolean DRAG_BACK_INSTEAD;

    public static boolean guard;

    private static final String[] KEYS;

    static {
        // The keys are packed in two pools that are unpacked one after the other
        String[] keys = new String[11];
        // The empty strings keep any slot the pools do not reach from being null; more than eleven
        // segments in total would overrun the array.
        java.util.Arrays.fill(keys, "");
        int count = unpack(StringDecoder.xorWithKey("", -728636089), 13, keys, 0);
        // Starts at the index the first call returned, so the second pool's keys follow the first
        // pool's keys.
        unpack(StringDecoder.xorWithKey("", -1632398500), 26, keys, count);
        KEYS = keys;
    }

    // Splits the packed pool into segments (each one after the first is preceded by its length as a char)
    // and XORs every segment with a cycle of seven keys; returns the next free index
    private static int unpack(String packed, int firstLength, String[] out, int index) {
        int length = firstLength;
        // Starts at -1 because the loop increments it before each read. Trace with firstLength 13:
        // the first segment is chars 0 to 12, offset then becomes 13, the char there gives the
        // next length, and the next segment starts at 14.
        int offset = -1;
        while (true) {
            offset++;
            // Math.min clamps both ends, so a length that runs past the end gives a shorter or
            // empty segment rather than an exception.
            char[] chars = packed.substring(Math.min(offset, packed.length()), Math.min(offset + length, packed.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // i restarts at 0 for each segment, so every segment begins its key cycle from the
                // first key.
                switch (i % 7) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 22;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[index++] = new String(chars).intern();
            if ((offset += length) >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
        }
    }

    public static void load() {
        ENABLE_DRAG_DOWN = Horizon.getInstance().config.getBoolean(KEYS[8]);
        DRAG_BACK_INSTEAD = Horizon.getInstance().config.getBoolean(KEYS[9]);
        PREFIX = Horizon.getInstance().langConfig.getString(KEYS[7]);
        DEBUG = Horizon.getInstance().langConfig.getString(KEYS[3]);
        VERBOSE_ON = Horizon.getInstance().langConfig.getString(KEYS[2]);
        VERBOSE_OFF = Horizon.getInstance().langConfig.getString(KEYS[6]);
        NO_PERMISSION = Horizon.getInstance().langConfig.getString(KEYS[0]);
        RELOAD_SUCCESSFULLY = Horizon.getInstance().langConfig.getString(KEYS[10]);
        PLAYER_NOT_FOUND = Horizon.getInstance().langConfig.getString(KEYS[5]);
        DEFAULT_KICK_MESSAGE = Horizon.getInstance().langConfig.getString(KEYS[4]);
        NOTIFICATION = Horizon.getInstance().langConfig.getString(KEYS[1]);
    }
}
