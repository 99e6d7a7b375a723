package xyz.taltefen.horizon.bungee;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import sun.misc.Unsafe;

import xyz.taltefen.horizon.bungee.config.Config;

/**
 * The proxy's socket server, set going as onEnable sets it going. The protocol's action names and
 * separators are hidden strings and read as blank: a request framed with them is just its payload, whose
 * first character is taken for the action, which matches no blank name, so the server gives its blank
 * answer and touches no player.
 */
class ServerTest {
    static final StandInProxy proxy = new StandInProxy();

    static int port;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        ProxyServer.setInstance(proxy);
        // The Bukkit server on this machine, whose requests come from 127.0.0.1, is the proxy's server.
        proxy.addServer("lobby", new InetSocketAddress("127.0.0.1", 25565));
        // Behind the check: the API's Plugin constructor refuses a plug-in its loader did not load, so
        // the instance is made without it and kept where the constructor keeps it.
        assertThrows(IllegalStateException.class, Horizon::new);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Horizon horizon = (Horizon) ((Unsafe) theUnsafe.get(null)).allocateInstance(Horizon.class);
        set(null, "instance", horizon);
        // Behind the hidden file name: the shipped configuration, edited to a free port, loaded from the
        // data folder as onEnable loads it.
        ConfigurationProvider yaml = ConfigurationProvider.getProvider(YamlConfiguration.class);
        Configuration shipped = yaml.load(ServerTest.class.getResourceAsStream("/bungee-config.yml"));
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        shipped.set("port", port);
        File file = dir.resolve("bungee-config.yml").toFile();
        yaml.save(shipped, file);
        set(horizon, "config", yaml.load(file));
        Config.load();
        Server.start();
    }

    private static void set(Horizon horizon, String name, Object value) throws Exception {
        Field field = Horizon.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(horizon, value);
    }

    static String ask(String request) throws Exception {
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket(Config.IP, Config.PORT)) {
                socket.setSoTimeout(10_000);
                socket.getOutputStream().write(request.getBytes(UTF_8));
                socket.shutdownOutput();
                return new String(socket.getInputStream().readAllBytes(), UTF_8);
            } catch (ConnectException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    void listensOnThisMachine() throws Exception {
        assertTrue(Config.SOCKET_ENABLED);
        assertEquals(port, Config.PORT);
        assertEquals("", ask("ping"));
    }

    @Test
    void kickRequestLeavesPlayerConnectedAndAnswersBlankToken() throws Exception {
        StandInProxy.Player steve = proxy.join("Steve");
        assertEquals("", ask("Steve" + "Cheating")); // kick action, separators: blank
        assertTrue(steve.connected);
        assertEquals("", ask("Nobody" + "Cheating")); // the not-found token is blank as well
    }

    @Test
    void notificationReachesNoOperator() throws Exception {
        StandInProxy.Player alice = proxy.join("Alice");
        Config.OP_LIST = List.of("Alice", "Bob");
        assertEquals("", ask("Speed")); // notify action, separator: blank
        assertTrue(alice.messages.isEmpty());
    }

    @Test
    void peerThatIsNoServerOfTheProxyIsNotServed() throws Exception {
        assertEquals("", ask("ping")); // the server listens
        proxy.getServers().remove("lobby");
        try (Socket socket = new Socket(Config.IP, Config.PORT)) {
            socket.setSoTimeout(10_000);
            // The request is never ended: a served peer is read until it ends it, a refused one is closed.
            assertEquals(-1, socket.getInputStream().read());
        } finally {
            proxy.addServer("lobby", new InetSocketAddress("127.0.0.1", 25565));
        }
    }
}
