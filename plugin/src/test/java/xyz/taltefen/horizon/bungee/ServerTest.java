package xyz.taltefen.horizon.bungee;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.ProxyServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import xyz.taltefen.horizon.bungee.config.Config;

/**
 * The proxy's socket server, set going as onEnable sets it going. The protocol's action names and
 * separators are hidden strings and read as blank: a request framed with them is just its payload, whose
 * first character is taken for the action, which matches no blank name, so the server gives its blank
 * answer and touches no player.
 */
class ServerTest {
    static final StandInProxy proxy = new StandInProxy();

    @BeforeAll
    static void start() throws Exception {
        ProxyServer.setInstance(proxy);
        // Behind the check: the API's Plugin constructor refuses a plug-in its loader did not load.
        assertThrows(IllegalStateException.class, Horizon::new);
        Config.load();
        try (ServerSocket probe = new ServerSocket(0)) {
            Config.PORT = probe.getLocalPort();
        }
        Config.IP = "127.0.0.1";
        Server.start();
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
}
