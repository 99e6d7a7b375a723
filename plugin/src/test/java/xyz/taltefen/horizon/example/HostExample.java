package xyz.taltefen.horizon.example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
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

        ProxyServer.setInstance(new StandInProxy());
        String main = ConfigurationProvider.getProvider(YamlConfiguration.class)
                .load(HostExample.class.getResourceAsStream("/bungee.yml")).getString("main");
        System.out.println("The proxy loads " + main);
        try {
            Plugin plugin = (Plugin) Class.forName(main).getDeclaredConstructor().newInstance();
            plugin.onEnable();
            System.out.println("Enabled the proxy plug-in");
        } catch (Throwable refused) {
            System.out.println("The proxy plug-in refused to start: " + (refused.getCause() != null ? refused.getCause() : refused));
        }
    }
}
