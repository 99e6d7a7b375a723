// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.configuration.file;

/** The header and indent used when a YamlConfiguration is written. */
public class YamlConfigurationOptions {
    private String header;

    public String header() {
        return header;
    }

    public YamlConfigurationOptions header(String value) {
        header = value;
        return this;
    }

    public int indent() {
        return 2;
    }
}
