/*
 * Holds plugin options and language messages as static fields filled from the plugin's two
 * configurations. Constructing Config or Message runs ConfigReader over that class, and initialize
 * builds both, so calling it again reloads every value.
 */
package xyz.taltefen.horizon.config;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.annotation.LoadFromConfig;
import xyz.taltefen.horizon.util.StringDecoder;

public class Settings {

    /**
     * Horizon.getInstance() must already hold loaded config and langConfig objects; the new
     * instances are discarded because only the static fields matter.
     */
    public static void initialize() {
        new Config();
        new Message();
    }

    public static class Config {
        @LoadFromConfig(path = "settings.enable_drag_down")
        public static boolean settings_enable_drag_down;
        @LoadFromConfig(path = "settings.drag_back_instead")
        public static boolean settings_drag_back_instead;

        public Config() {
            // The string returned by StringDecoder.decryptString is prepended to each annotation
            // path, such as settings.enable_drag_down.
            ConfigReader.loadFields(this, Horizon.getInstance().config, StringDecoder.decryptString("", 436987716));
        }
    }

    public static class Message {
        @LoadFromConfig(path = "no_permission")
        public static String no_permission;
        @LoadFromConfig(path = "prefix")
        public static String prefix;
        @LoadFromConfig(path = "verbose_on")
        public static String verbose_on;
        @LoadFromConfig(path = "verbose_off")
        public static String verbose_off;
        @LoadFromConfig(path = "notification")
        public static String notification;
        @LoadFromConfig(path = "unknown_command")
        public static String unknown_command;
        @LoadFromConfig(path = "reloaded_successfully")
        public static String reloaded_successfully;
        @LoadFromConfig(path = "player_not_found")
        public static String player_not_found;
        @LoadFromConfig(path = "debug")
        public static String debug;
        @LoadFromConfig(path = "default_kick_message")
        public static String default_kick_message;

        public Message() {
            // Message strings come from langConfig rather than config, and ConfigReader
            // colour-translates them.
            ConfigReader.loadFields(this, Horizon.getInstance().langConfig, StringDecoder.decryptString("", 1087295391));
        }
    }
}
