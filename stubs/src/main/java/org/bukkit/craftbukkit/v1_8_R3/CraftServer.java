// Stand-in for CraftBukkit v1_8_R3 (not the real server): a plain in-memory host for Horizon to run in.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.minecraft.server.v1_8_R3.MinecraftServer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: one flat world, players who join and quit, a console that records what it is sent. */
public class CraftServer implements Server {
    public final CraftWorld world = new CraftWorld("world", 64);
    public final List<String> consoleMessages = new ArrayList<>();
    private final List<CraftPlayer> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Thread mainThread = Thread.currentThread();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Creates the server and makes it the one that {@link Bukkit} answers for. */
    public CraftServer() {
        Bukkit.setServer(this);
    }

    public MinecraftServer getServer() {
        return MinecraftServer.getServer();
    }

    /**
     * Loads a plug-in as the server does: reads its plugin.yml, registers its commands and creates its
     * main class. What the constructor throws is thrown on.
     */
    public JavaPlugin loadPlugin(InputStream pluginYml, File dataFolder) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(pluginYml);
        JavaPlugin.prepare(description, dataFolder);
        Class<?> main = Class.forName(description.getMain());
        try {
            JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            for (String command : description.getCommands()) {
                commands.put(command, new PluginCommand(command, plugin));
            }
            return plugin;
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw e;
        }
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    /** A player joins at the given place: added to the world, then PlayerJoinEvent is called. */
    public CraftPlayer join(String name, Location location) {
        CraftPlayer player = new CraftPlayer(name, location);
        players.add(player);
        world.players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(CraftPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player);
        world.players.remove(player);
        player.online = false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public Player getPlayer(String name) {
        // Matches only a whole name, ignoring case, while CraftBukkit falls back to the online
        // player whose name starts with the text, closest in length.
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        // The label is looked up case-sensitively, and an unknown one returns false without a
        // message, while CraftBukkit lowercases the label and tells the sender the command is
        // unknown.
        PluginCommand command = commands.get(parts[0]);
        return command != null && command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }
}
