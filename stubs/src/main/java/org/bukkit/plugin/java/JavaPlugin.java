// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** The host hands the description and data folder over through {@link #prepare} before it creates the plug-in. */
public abstract class JavaPlugin implements Plugin {
    private static PluginDescriptionFile pendingDescription;
    private static File pendingDataFolder;

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private boolean enabled;

    protected JavaPlugin() {
        this.description = pendingDescription;
        this.dataFolder = pendingDataFolder;
    }

    public static void prepare(PluginDescriptionFile description, File dataFolder) {
        pendingDescription = description;
        pendingDataFolder = dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(description == null ? getClass().getSimpleName() : description.getName());
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
