// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/** The plugin.yml of a plug-in, read as the server reads it. */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();

    /**
     * A missing name, version or main is stored as null here, whereas Bukkit throws
     * InvalidDescriptionException.
     */
    public PluginDescriptionFile(InputStream stream) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
        this.name = yaml.getString("name");
        this.version = yaml.getString("version");
        this.main = yaml.getString("main");
        if (yaml.isString("author")) {
            authors.add(yaml.getString("author"));
        }
        authors.addAll(yaml.getStringList("authors"));
        if (yaml.getConfigurationSection("commands") != null) {
            commands.addAll(yaml.getConfigurationSection("commands").getKeys(false));
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /**
     * Bukkit returns a map of each command's settings, but this stub keeps only the command names.
     */
    public List<String> getCommands() {
        return commands;
    }
}
