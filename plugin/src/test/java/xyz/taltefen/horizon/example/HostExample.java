package xyz.taltefen.horizon.example;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.minecraft.server.v1_8_R3.PacketPlayInChat;
import net.minecraft.server.v1_8_R3.PacketPlayInFlying;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The host's part and no more: starts the stand-in server, reads Horizon's plugin.yml, creates its main
 * class as the host does, calls onEnable, joins a player, passes a few of the player's packets and a
 * /horizon command, and prints what the plug-in did; then the proxy's part for the BungeeCord plug-in.
 */
public final class HostExample {
    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer();
        Path dataFolder = Files.createTempDirectory("horizon");
        System.out.println("Loading the plug-in described by plugin.yml");
        try {
            JavaPlugin plugin = server.loadPlugin(HostExample.class.getResourceAsStream("/plugin.yml"), dataFolder.toFile());
            plugin.onEnable();
            plugin.setEnabled(true);
            System.out.println("Enabled " + plugin.getDescription().getName());
        } catch (Throwable refused) {
            System.out.println("The plug-in refused to start: " + refused);
        }

        CraftPlayer player = server.join("Steve", new Location(server.world, 0.5, 64, 0.5));
        System.out.println("Steve joined; handlers in his pipeline: " + player.channel.pipeline().names());
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(0.5, 64, 0.7, true));
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(0.5, 64, 5.0, true));
        player.channel.writeInbound(new PacketPlayInChat("hello"));
        int passed = 0;
        while (player.channel.readInbound() != null) {
            passed++;
        }
        System.out.println("Packets passed on to the server: " + passed + " of 3");
        boolean handled = server.dispatchCommand(player, "horizon");
        System.out.println("/horizon handled: " + handled + "; Steve was sent " + player.messages);
        System.out.println("Console: " + server.consoleMessages);

        // The proxy loads its plug-ins from the jars in its plugins folder through the API's PluginManager,
        // whose class loader asks the system class loader first: so it runs in a JVM of its own, whose class
        // path holds the API and the stand-in but not the plug-in's classes, which go into the jar.
        Path classes = Paths.get(xyz.taltefen.horizon.bungee.Horizon.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path plugins = Files.createTempDirectory("plugins");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(plugins.resolve("Horizon.jar")));
             Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, jar);
            }
        }
        String classPath = Arrays.stream(((URLClassLoader) HostExample.class.getClassLoader()).getURLs())
                .map(url -> new File(url.getPath()))
                .filter(file -> !file.toPath().equals(classes))
                .map(File::getPath)
                .collect(Collectors.joining(File.pathSeparator));
        System.out.println("The proxy loads the plug-ins in " + plugins + "; what it logged:");
        new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
                HostExample.Proxy.class.getName(), plugins.toString()).inheritIO().start().waitFor();
    }

    /** The proxy's part, in a JVM of its own: the API's PluginManager loads and enables the plug-ins. */
    public static final class Proxy {
        public static void main(String[] args) {
            StandInProxy proxy = new StandInProxy();
            proxy.pluginsFolder = new File(args[0]);
            ProxyServer.setInstance(proxy);
            PluginManager manager = new PluginManager(proxy);
            manager.detectPlugins(proxy.pluginsFolder);
            manager.loadPlugins();
            manager.enablePlugins();
        }
    }
}
