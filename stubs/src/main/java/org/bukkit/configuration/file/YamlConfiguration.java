// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;

/** YAML read and written by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfigurationOptions options() {
        return options;
    }

    /** The leading '#' lines of the text, without their '#'. */
    protected String parseHeader(String input) {
        StringBuilder header = new StringBuilder();
        for (String line : input.split("\n", -1)) {
            if (!line.startsWith("#")) {
                break;
            }
            header.append(header.length() > 0 ? "\n" : "").append(line.substring(1).trim());
        }
        return header.toString();
    }

    /** The header as '#' lines followed by a blank line, or nothing when there is none. */
    protected String buildHeader() {
        if (options.header() == null || options.header().isEmpty()) {
            return "";
        }
        StringBuilder header = new StringBuilder();
        for (String line : options.header().split("\n")) {
            header.append("# ").append(line).append('\n');
        }
        return header.append('\n').toString();
    }

    protected void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
        input.forEach((k, v) -> section.set(String.valueOf(k), v));
    }

    @Override
    public String saveToString() {
        return new Yaml().dump(toMap());
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
        map.clear();
        if (root instanceof Map) {
            ((Map<?, ?>) root).forEach((k, v) -> set(String.valueOf(k), v));
        } else if (root != null) {
            throw new InvalidConfigurationException("Top level is not a map.");
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception ignored) {
            // As the server does, an unreadable file gives an empty configuration.
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
        } catch (Exception ignored) {
            // As the server does, an unreadable stream gives an empty configuration.
        }
        return config;
    }
}
