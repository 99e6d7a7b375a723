/*
 * Holds the plugin's user-facing message texts as static strings, each tied to a language-config
 * path through @LoadFromConfig. Building an instance loads them all, and until then they are null.
 * Because the fields are static, every new instance overwrites the values seen by the whole
 * plugin.
 */
package xyz.taltefen.horizon.config;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.annotation.LoadFromConfig;
import xyz.taltefen.horizon.util.StringDecoder;

public class Messages {

    @LoadFromConfig(path = "no_permission")
    public static String no_permission;

    public static boolean unusedFlag21 = false;
    @LoadFromConfig(path = "default_kick_message")
    public static String default_kick_message;
    @LoadFromConfig(path = "verbose_off")
    public static String verbose_off;
    @LoadFromConfig(path = "prefix")
    public static String prefix;
    @LoadFromConfig(path = "unknown_command")
    public static String unknown_command;
    @LoadFromConfig(path = "reloaded_successfully")
    public static String reloaded_successfully;

    @LoadFromConfig(path = "debug")
    public static String debug;

    @LoadFromConfig(path = "notification")
    public static String notification;

    @LoadFromConfig(path = "player_not_found")
    public static String player_not_found;

    @LoadFromConfig(path = "verbose_on")
    public static String verbose_on;

    public Messages() {
        // Reads from langConfig rather than the main config, so these paths are looked up in the
        // language file.
        ConfigReader.loadFields(this,
                Horizon.getInstance().langConfig,
                StringDecoder.decryptString("", -338063129));
    }
}
