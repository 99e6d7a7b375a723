package xyz.taltefen.horizon.config;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigHandler {
    public static boolean debugFlag;
    public static boolean sectionFlag;

    public static <T> T getWithDefault(T def, FileConfiguration config, String path) {
        try {
            if (config.isSet(path)) {
                return (T) config.get(path);
            }
        } catch (Exception ignored) {
        }
        return def;
    }

    private final ConfigurationSection section;

    public ConfigHandler(final ConfigurationSection section) {
        this.section = section;
    }

    public <T> T getSectionWithDefault(T def, String path) {
        try {
            if (section.isSet(path)) {
                return (T) section.get(path);
            }
        } catch (Exception ignored) {
        }
        return def;
    }
}
