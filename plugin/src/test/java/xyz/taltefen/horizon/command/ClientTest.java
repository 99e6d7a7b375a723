package xyz.taltefen.horizon.command;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.ProxyServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.Client;
import xyz.taltefen.horizon.MessageType;
import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.bungee.config.Config;

/** Kick and notify go to the proxy's socket server through Client, the Bukkit side of the link. */
class ClientTest {
    static final String LOOPBACK = "127.0.0.1";

    private static void set(String field, Object value) throws Exception {
        Field f = Client.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    void requestsReachTheProxyServerAndItsReplyComesBack(@TempDir Path dir) throws Exception {
        new TestHost(dir);
        // initialize, as onEnable calls it after the checks that stop it there. The setting keys are
        // hidden: read with a blank path the flag reads the section itself, not true, so the link is off.
        Method initialize = Client.class.getDeclaredMethod("initialize");
        initialize.setAccessible(true);
        initialize.invoke(null);
        assertFalse(Client.isEnabled());

        // The proxy's socket server on this machine, on a free port; this machine's Bukkit server is its server.
        StandInProxy proxy = new StandInProxy();
        proxy.addServer("lobby", new InetSocketAddress(LOOPBACK, 25565));
        ProxyServer.setInstance(proxy);
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(LOOPBACK))) {
            port = free.getLocalPort();
        }
        Config.SOCKET_ENABLED = true;
        Config.IP = LOOPBACK;
        Config.PORT = port;
        Config.THREAD_COUNT = 1;
        Config.WAIT_TIME = 0;
        Method start = Class.forName("xyz.taltefen.horizon.bungee.Server").getDeclaredMethod("start");
        start.setAccessible(true);
        start.invoke(null);
        awaitListening(port);

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Behind the hidden setting keys: the link as initialize would set it, pointed at this server.
            set("enabled", true);
            set("host", LOOPBACK);
            set("port", port);
            System.setErr(new PrintStream(printed, true, UTF_8));
            // The server's reply and the type/data separator are hidden (blank): the request names no
            // branch there and the blank reply comes back; a failed exchange would print its error.
            assertEquals("", Client.send(MessageType.KICK_PLAYER, "Steve" + "Cheating"));
            assertEquals("", Client.send(MessageType.NOTIFICATION, "Alert"));
        } finally {
            System.setErr(err);
            set("enabled", false);
        }
        assertEquals("", printed.toString(UTF_8));
    }

    /** Waits until the server thread is listening, with a request that names no branch. */
    private static void awaitListening(int port) throws Exception {
        for (int i = 0; i < 250; i++) {
            try (Socket socket = new Socket(LOOPBACK, port)) {
                socket.getOutputStream().write("x".getBytes(UTF_8));
                socket.shutdownOutput();
                socket.getInputStream().readAllBytes();
                return;
            } catch (ConnectException e) {
                Thread.sleep(20);
            }
        }
        throw new AssertionError("the socket server did not start");
    }
}
