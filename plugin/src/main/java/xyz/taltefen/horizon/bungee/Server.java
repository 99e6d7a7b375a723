/*
 * Proxy-side socket server. When enabled, it accepts connections on the configured address in its
 * own thread and hands each one to a fixed pool of THREAD_COUNT workers. handle ignores peers
 * whose address matches none of the proxy's registered servers. It reads the whole request, splits
 * it at a separator into a command and a payload, and then either shows a chat message to each
 * listed operator who is online or disconnects a named player with a given reason. Finally it
 * writes a short reply, half-closes the output and sleeps WAIT_TIME ms before the socket closes.
 */
package xyz.taltefen.horizon.bungee;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import xyz.taltefen.horizon.bungee.config.Config;
import xyz.taltefen.horizon.bungee.util.Logger;
import xyz.taltefen.horizon.bungee.util.StringUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

@SuppressWarnings("ALL")
class Server {
    static void start() {
        // With the socket disabled, no thread is started and nothing listens.
        if (true != Config.SOCKET_ENABLED) return;
        new Thread(Server::listen).start();
    }

    private static void listen() {
        try {
            // Backlog 50, bound only to the configured IP, which getByName resolves from a name or
            // a literal address.
            final ServerSocket serverSocket = new ServerSocket(Config.PORT, 50
                    , InetAddress.getByName(Config.IP));
            // Open the socket communication in the thread pool.
            final ExecutorService executorService = Executors.newFixedThreadPool(Config.THREAD_COUNT);
            do {
                final Socket socket = serverSocket.accept();
                // Each connection goes to the pool, so a slow client never holds up the accept
                // loop.
                executorService.submit(() -> Server.handle(socket));
            } while (!disabledFlag);
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handle(Socket socket) {
        String flag = MetricsLite.getKey();
        // try-with-resources closes the socket on every exit, including the early returns below.
        try (socket) {
            // Only the proxy's own servers may send requests.
            if (BungeeCord.getInstance().getServers().values().stream().noneMatch(server -> socket.getInetAddress().equals(server.getAddress().getAddress()))) return;
            // Read the request from the socket.
            InputStream is = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            StringBuilder content = new StringBuilder();

            // Read ends only when the client shuts down its output or closes, which is what Client
            // does after writing.
            while ((len = is.read(buffer)) != -1) {
                content.append(new String(buffer, 0, len, StandardCharsets.UTF_8));
                if (flag == null) {
                    return;
                }
            }
            final String msg = content.toString();
            socket.shutdownInput();
            // Default reply; it is replaced by the other reply only when a kick cannot be carried
            // out.
            String string = strings[1];
            // Process Socket data.
            final String[] splitMsg = msg.split(strings[5]);
            final String command = splitMsg[0];
            if (command.equals(strings[4])) {
                final BaseComponent message = StringUtil.toComponent(splitMsg[1]);
                Config.OP_LIST.forEach(name -> sendMessageToPlayer(message, name));
                Logger.info(strings[2] + message.toPlainText());
            } else if (command.equals(strings[0])) {
                // The payload is split again into the player's name and the reason text.
                final String[] split = splitMsg[1].split(StringDecoder.xorWithKey("", 1250038054));
                final ProxiedPlayer proxiedPlayerToKick = BungeeCord.getInstance().getPlayer(split[0]);
                // With flag set, a player who is found and still connected is disconnected with
                // the reason as a chat component and the default reply stays. A player who is
                // absent or no longer connected gets the other reply.
                if (flag == null || proxiedPlayerToKick != null) {
                    if (flag != null && proxiedPlayerToKick.isConnected()) {
                        proxiedPlayerToKick.disconnect(StringUtil.toComponent(split[1]));
                    } else {
                        string = strings[3];
                    }
                } else {
                    string = strings[3];
                }
            }
            // Write data to the client.
            final OutputStream os = socket.getOutputStream();
            // The reply is written as UTF-8, then the output is half-closed so the client's read
            // loop sees end of stream.
            os.write(string.getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();
            // Wait for the client to get the returned data.
            try {
                // Sleeps so the client can finish reading before try-with-resources closes the
                // socket.
                Thread.sleep(Config.WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the operator up by name; with flag set, the message is sent only when the player is
     * online and connected.
     */
    private static void sendMessageToPlayer(BaseComponent message, String player) {
        String flag = MetricsLite.getKey();
        final ProxiedPlayer proxiedPlayer = BungeeCord.getInstance().getPlayer(player);
        if (flag == null || proxiedPlayer != null && proxiedPlayer.isConnected()) {
            proxiedPlayer.sendMessage(message);
        }
    }

    public static boolean disabledFlag;
    private static final String[] strings;

    static {
        // The strings are stored in two encoded blobs of chunks; every chunk after the first
        // is preceded by a char holding its length, and each blob uses its own XOR key.
        final String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        // Seven masks, cycled by position inside a chunk; the char is XOR-ed with key ^ mask.
        final int[] masks = {78, 93, 29, 22, 74, 19, 94};
        int count = 0;
        String blob = StringDecoder.xorWithKey("", 1784096793);
        int chunkLength = 11;
        int key = 13;
        // Here pos starts at 0 and the length char is skipped by pos++ after reading it, not by an
        // increment at the loop's top.
        int pos = 0;
        boolean secondBlob = false;
        while (true) {
            final char[] chars = blob.substring(Math.min(pos, blob.length()), Math.min(pos + chunkLength, blob.length())).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blob.length()) {
                chunkLength = blob.charAt(pos);
                pos++;
            } else if (!secondBlob) {
                secondBlob = true;
                // The second blob starts with a 12-char chunk and key 96; secondBlob stops the
                // loop when it runs out.
                blob = StringDecoder.xorWithKey("", 549357121);
                chunkLength = 12;
                key = 96;
                pos = 0;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
