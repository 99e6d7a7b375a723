/*
 * Holds plugin settings and language messages in static fields that reload() refreshes from the
 * plugin's main and language configurations. Each value comes from ConfigHandler.getValueFrom,
 * given a first value (true for the two flags, a settingKeys entry for each message), the
 * configuration to read and another settingKeys entry. The static block fills settingKeys when the
 * class is first used. reload() reads Horizon.getInstance().config and langConfig, so those must
 * be loaded before it is called, and until it runs the fields keep the Java defaults of null and
 * false.
 */
package xyz.taltefen.horizon.config;

import org.bukkit.configuration.file.FileConfiguration;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class Config {
    public static boolean DRAG_BACK_INSTEAD;
    public static boolean trapped;
    public static String RELOAD_SUCCESSFULLY;
    public static String DEBUG;
    public static String PREFIX;
    public static boolean ENABLE_DRAG_DOWN;
    public static String NOTIFICATION;
    public static String VERBOSE_OFF;
    public static String UNKNOWN_COMMAND;
    public static String DEFAULT_KICK_MESSAGE;
    /**
     * Filled once at class load; reload() reads every entry from it by fixed index.
     */
    private static final String[] settingKeys;
    public static String NO_PERMISSION;
    public static String VERBOSE_ON;
    public static String PLAYER_NOT_FOUND;

    public static void reload() {
        String[] keys = ConfigHandler.getCachedKeys();
        FileConfiguration config = Horizon.getInstance().config;
        FileConfiguration configLang = Horizon.getInstance().langConfig;
        ENABLE_DRAG_DOWN = ConfigHandler.getValueFrom(true, config, settingKeys[1]);
        DRAG_BACK_INSTEAD = ConfigHandler.getValueFrom(true, config, settingKeys[5]);
        PREFIX = ConfigHandler.getValueFrom(settingKeys[21], configLang, settingKeys[9]);
        DEBUG = ConfigHandler.getValueFrom(settingKeys[13], configLang, settingKeys[6]);
        VERBOSE_ON = ConfigHandler.getValueFrom(settingKeys[18], configLang, settingKeys[3]);
        VERBOSE_OFF = ConfigHandler.getValueFrom(settingKeys[8], configLang, settingKeys[20]);
        NO_PERMISSION = ConfigHandler.getValueFrom(settingKeys[10], configLang, settingKeys[0]);
        RELOAD_SUCCESSFULLY = ConfigHandler.getValueFrom(settingKeys[19], configLang, settingKeys[4]);
        PLAYER_NOT_FOUND = ConfigHandler.getValueFrom(settingKeys[11], configLang, settingKeys[17]);
        DEFAULT_KICK_MESSAGE = ConfigHandler.getValueFrom(settingKeys[14], configLang, settingKeys[15]);
        NOTIFICATION = ConfigHandler.getValueFrom(settingKeys[16], configLang, settingKeys[7]);
        UNKNOWN_COMMAND = ConfigHandler.getValueFrom(settingKeys[12], configLang, settingKeys[2]);
        if (keys == null) {
            return;
        }
        Event.setFlags(new String[3]);
    }

    // Decodes the setting strings used by reload()
    static {
        // All 22 slots are pre-filled so none stays null. The block walks two sources chunk by
        // chunk: each chunk after the first is preceded by a character holding its length, and the
        // first chunk is 13 long in the first source and 11 in the second.
        String[] keys = new String[22];
        java.util.Arrays.fill(keys, "");
        int i = 0;
        String s;
        int length = (s = StringDecoder.xorWithKey("", 18504623)).length();
        int j = 13;
        int k = -1;
        l1:
        while (true) {
            int key = 43;
            k++;
            String str = s.substring(Math.min(k, length), Math.min(k + j, length));
            int part = -1;
            if (trapped) {
                throw null;
            }
            while (true) {
                int currentPart = part;
                char[] chars = str.toCharArray();
                int charCount = chars.length;
                int l = 0;
                if (trapped) {
                    throw null;
                }
                while (true) {
                    if (charCount <= l) {
                        String s1 = new String(chars).intern();
                        // currentPart tells the sources apart. It is -1 while reading the first
                        // source, where running out switches to the second; it is 0 while reading
                        // the second, where running out stores the table and ends the outer loop.
                        switch (currentPart) {
                            case 0:
                                keys[i++] = s1;
                                if ((k += j) < length) {
                                    j = s.charAt(k);
                                    if (trapped) {
                                        throw null;
                                    }
                                    break;
                                }
                                settingKeys = keys;
                                break l1;
                            default:
                                keys[i++] = s1;
                                if ((k += j) < length) {
                                    j = s.charAt(k);
                                    if (trapped) {
                                        throw null;
                                    }
                                    continue l1;
                                }
                                length = (s = StringDecoder.xorWithKey("", -584931051)).length();
                                j = 11;
                                k = -1;
                                break;
                        }
                        // The second source decodes with base 26 instead of the 43 set at the top
                        // of the outer loop. Its chunks stay within the inner loops, so that base
                        // is never reset.
                        key = 26;
                        k++;
                        str = s.substring(Math.min(k, length), Math.min(k + j, length));
                        part = 0;
                        if (trapped) {
                            throw null;
                        }
                        break;
                    }
                    char c = chars[l];
                    int flag;
                    switch (l % 7) {
                        case 0:
                            flag = 27;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 1:
                            flag = 121;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 2:
                            flag = 107;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 3:
                            flag = 62;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 4:
                            flag = 88;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 5:
                            flag = 14;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        default:
                            flag = 25;
                    }
                    // Each character is XORed with the current base combined with a mask picked by
                    // its position in the chunk, and the pattern repeats every 7 characters.
                    chars[l] = (char) (c ^ (key ^ flag));
                    l++;
                }
            }
        }
    }
}
