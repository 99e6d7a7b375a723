/*
 * Reads values from Bukkit configuration and falls back to a given default when the path is unset
 * or the read throws. One form works on a stored section, and the other takes a file configuration
 * on each call.
 */
package xyz.taltefen.horizon.config;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigValues {

    public static boolean enabled = false;

    private final ConfigurationSection section;

    public ConfigValues(ConfigurationSection section) {
        this.section = section;
    }

    /**
     * The cast is unchecked and erased, so a stored value of the wrong type is not caught here. It
     * fails with ClassCastException where the caller uses the result. A null section throws inside
     * the try, which returns def.
     */
    public <T> T valueOrDefault(T def, String path) {
        try {
            if (section.isSet(path)) {
                return (T) section.get(path);
            }
        } catch (Exception ignored) {
        }
        return def;
    }

    public static boolean sentinel = false;

    public static <T> T valueFromConfig(T def, FileConfiguration config, String path) {
        try {
            if (config.isSet(path)) {
                return (T) config.get(path);
            }
        } catch (Exception ignored) {
        }
        return def;
    }

}
