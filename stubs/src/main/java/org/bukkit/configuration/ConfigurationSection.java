// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Lacks Bukkit's default-value overloads of the typed getters; only get takes a default.
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    String getString(String path);

    boolean isString(String path);

    int getInt(String path);

    long getLong(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    boolean isList(String path);

    List<?> getList(String path);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getName();
}
