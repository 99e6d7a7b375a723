/*
 * Copies configuration values into annotated fields by reflection. For each field carrying
 * LoadFromConfig, it builds a key from the caller's prefix plus the annotation's path, calls the
 * Bukkit getter matching the field's declared type, and writes the result into the field; strings
 * also get '&' colour codes translated.
 */
package xyz.taltefen.horizon.config;

import java.lang.reflect.Field;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Color;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.annotation.LoadFromConfig;

public class ConfigReader {

    // Fills every @LoadFromConfig field of the object's class and its superclass from the configuration.
    public static void loadFields(final Object source, final FileConfiguration config, final String parentPath) {
        // Only the immediate superclass is scanned. Static fields are included, and Field.set
        // ignores the instance for them, which is how Settings fills its static members.
        for (final Field field : (Field[]) ArrayUtils.addAll(source.getClass().getDeclaredFields(), source.getClass().getSuperclass().getDeclaredFields())) {
            final LoadFromConfig annotation = field.getAnnotation(LoadFromConfig.class);
            if (annotation == null) {
                continue;
            }
            field.setAccessible(true);
            // No separator is inserted: prefix "a." and path "b" give "a.b", so a non-empty prefix
            // must end with a dot.
            final String path = parentPath + annotation.path();
            final Class<?> fieldClass = field.getType();
            try {
                if (fieldClass == String.class) {
                    final String value = config.getString(path);
                    // A missing key stays null instead of reaching the colour translator.
                    field.set(source, value == null ? null : ChatColor.translateAlternateColorCodes('&', value));
                } else if (fieldClass == Integer.class || fieldClass == int.class) {
                    // Missing numeric or boolean keys yield the getters' defaults (0 or false), so
                    // a mistyped path goes unreported.
                    field.set(source, config.getInt(path));
                } else if (fieldClass == Boolean.class || fieldClass == boolean.class) {
                    field.set(source, config.getBoolean(path));
                } else if (fieldClass == Double.class || fieldClass == double.class) {
                    field.set(source, config.getDouble(path));
                } else if (fieldClass == Long.class || fieldClass == long.class) {
                    field.set(source, config.getLong(path));
                } else if (fieldClass == Vector.class) {
                    field.set(source, config.getVector(path));
                } else if (fieldClass == OfflinePlayer.class) {
                    field.set(source, config.getOfflinePlayer(path));
                } else if (fieldClass == ItemStack.class) {
                    field.set(source, config.getItemStack(path));
                } else if (fieldClass == Color.class) {
                    field.set(source, config.getColor(path));
                } else if (fieldClass == ConfigurationSection.class) {
                    field.set(source, config.getConfigurationSection(path));
                } else if (fieldClass == List.class) {
                    field.set(source, config.getList(path));
                }
            } catch (final IllegalAccessException e) {
                // The failure is only printed, and the remaining fields still load.
                e.printStackTrace();
            }
        }
    }
}
