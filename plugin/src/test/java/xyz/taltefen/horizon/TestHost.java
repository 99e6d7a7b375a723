package xyz.taltefen.horizon;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import net.minecraft.server.v1_8_R3.PacketPlayInFlying;
import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.command.ConsoleCommand;
import xyz.taltefen.horizon.config.Config;
import xyz.taltefen.horizon.config.ConfigHandler;
import xyz.taltefen.horizon.config.ConfigLoader;
import xyz.taltefen.horizon.config.Settings;
import xyz.taltefen.horizon.listener.ChannelHandler;
import xyz.taltefen.horizon.listener.EventListener;
import xyz.taltefen.horizon.nms.v1_8_R3.v1_8_R3;
import xyz.taltefen.horizon.throwable.PluginInternalError;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.NmsUtil;

/**
 * The stand-in server with Horizon loaded as the host loads it, then set going behind the checks that
 * stay in force, the way onEnable sets it going after them.
 */
public final class TestHost {
    public final CraftServer server = new CraftServer();
    public final Horizon horizon;

    public TestHost(Path dir) throws Exception {
        // The description check (name, authors and main against hidden strings) refuses the plug-in,
        // after the constructor has set the instance.
        assertThrows(PluginInternalError.class,
                () -> server.loadPlugin(TestHost.class.getResourceAsStream("/plugin.yml"), dir.toFile()));
        horizon = Horizon.getInstance();
        // Behind the message-list check at the top of onEnable: the list onEnable fills from the
        // description (each entry behind a blank hidden prefix), here empty.
        horizon.messages = new ArrayList<>();
        // Behind the message-list check at the top of onEnable. The files' names are hidden, so the
        // shipped files are copied and read as onEnable reads them.
        horizon.configFile = copy(dir, "config.yml");
        horizon.langFile = copy(dir, "lang.yml");
        horizon.config = ConfigLoader.loadFile(horizon.configFile);
        horizon.langConfig = ConfigLoader.loadFile(horizon.langFile);
        Settings.initialize();
        // Behind the blank configuration keys: a blank path reads the section itself, which no caller
        // can take as a number; with ConfigHandler's guard flag set, each read gives the caller's default.
        ConfigHandler.trapped = true;
        Config.reload();
        // Behind the hidden version separator: the implementation selectNms chooses for this server.
        Field nms = NmsUtil.class.getDeclaredField("instance");
        nms.setAccessible(true);
        nms.set(null, new v1_8_R3());
        PluginCommand command = new PluginCommand("horizon", horizon);
        command.setExecutor(new ConsoleCommand());
        server.registerCommand(command);
        new EventListener();
        CheckManager.initialize();
    }

    private static File copy(Path dir, String resource) throws Exception {
        Path file = dir.resolve(resource);
        Files.copy(TestHost.class.getResourceAsStream("/" + resource), file);
        return file.toFile();
    }

    /**
     * A player joins. Injection names its pipeline places by hidden strings, so the handler that
     * ChannelHandler.inject would put into the player's pipeline is added here.
     */
    public CraftPlayer join(String name) throws Exception {
        return join(name, new Location(server.world, 0.5, 64, 0.5));
    }

    public CraftPlayer join(String name, Location at) throws Exception {
        CraftPlayer player = server.join(name, at);
        Constructor<ChannelHandler> handler = ChannelHandler.class.getDeclaredConstructor(Player.class);
        handler.setAccessible(true);
        player.channel.pipeline().addLast(handler.newInstance(player));
        return player;
    }

    /** A player who joined, past its grace period, standing at the spawn after the handler's first moves. */
    public CraftPlayer standing(String name) throws Exception {
        CraftPlayer player = join(name);
        settled(player);
        for (int i = 0; i < 5; i++) {
            player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(0.5, 64, 0.5, true));
        }
        return player;
    }

    /** The user as after its grace period (20 ticks and three seconds after joining). */
    public static User settled(Player player) throws Exception {
        User user = UserManager.getUser(player);
        user.graceTicks = 21;
        Field created = User.class.getDeclaredField("creationTime");
        created.setAccessible(true);
        created.setLong(user, 0L);
        return user;
    }

    /**
     * Behind the hidden action names: the entry that loadConfig would put into the check's actions
     * map if its names could be read (enabled, weight 1), under the blank name the check fails with.
     */
    @SuppressWarnings("unchecked")
    public static Check withActions(Check check) throws Exception {
        Field actions = Check.class.getDeclaredField("actions");
        actions.setAccessible(true);
        ((Map<String, Map.Entry<Boolean, Float>>) actions.get(check)).put("", new AbstractMap.SimpleEntry<>(true, 1.0F));
        return check;
    }
}
