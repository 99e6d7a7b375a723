package xyz.taltefen.horizon.config;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigHandler {
    private final ConfigurationSection section;
    private static String[] cachedKeys;
    public static boolean trapped;

    static {
        if (getCachedKeys() != null) {
            setCachedKeys(new String[3]);
        }
    }

    public <T> T getValue(T defaultValue, String key) {
        String[] keys = getCachedKeys();
        try {
            if (keys != null) {
                return (T) this.section.get(key);
            } else if (this.section.isSet(key)) {
                if (trapped) {
                    throw null;
                }
                return (T) this.section.get(key);
            }
        } catch (Exception e) {
            return defaultValue;
        }
        return defaultValue;
    }

    public static <T> T getValueFrom(T defaultValue, FileConfiguration configuration, String key) {
        String[] keys = getCachedKeys();
        try {
            if (keys != null) {
                return (T) configuration.get(key);
            } else if (configuration.isSet(key)) {
                if (trapped) {
                    throw null;
                }
                return (T) configuration.get(key);
            }
        } catch (Exception ignored) {
            return defaultValue;
        }
        return defaultValue;
    }

    public ConfigHandler(ConfigurationSection section) {
        this.section = section;
    }

    public static String[] getCachedKeys() {
        return cachedKeys;
    }

    public static void setCachedKeys(String[] cachedKeys) {
        ConfigHandler.cachedKeys = cachedKeys;
    }
}
