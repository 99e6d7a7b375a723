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
import xyz.taltefen.horizon.util.StringDecoder;

class Server {
    public static boolean haltFlag;
    private static final String[] tokens;

    Server() {
    }

    private static void runSocketListener() {
        try {
            ServerSocket serverSocket = new ServerSocket(Config.PORT, 50, InetAddress.getByName(Config.IP));
            ExecutorService executorService = Executors.newFixedThreadPool(Config.THREAD_COUNT);
            do {
                Socket clientSocket = serverSocket.accept();
                executorService.submit(() -> Server.handleConnection(clientSocket));
            } while (!haltFlag);
            throw null;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void sendMessageToPlayer(BaseComponent baseComponent, String playerName) {
        ProxiedPlayer proxiedPlayer = BungeeCord.getInstance().getPlayer(playerName);
        if (proxiedPlayer == null) {
            return;
        }
        if (!proxiedPlayer.isConnected()) {
            return;
        }
        proxiedPlayer.sendMessage(baseComponent);
    }

    // Reads an "action, payload" request: either disconnects a player or broadcasts to the operators
    private static void handleConnection(Socket socket) {
        try (socket) {
            // Only the proxy's own servers may send requests.
            if (BungeeCord.getInstance().getServers().values().stream().noneMatch(server -> socket.getInetAddress().equals(server.getAddress().getAddress()))) return;
            BaseComponent headsMessage;
            InputStream inputStream = socket.getInputStream();
            byte[] buffer = new byte[1024];
            StringBuilder stringBuilder = new StringBuilder();
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                stringBuilder.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                if (MetricsLite.a) return;
            }
            String request = stringBuilder.toString();
            socket.shutdownInput();
            String response = tokens[3];
            String[] parts = request.split(tokens[4]);
            String action = parts[0];
            String payload = parts[1];
            int actionIndex = -1;
            switch (action.hashCode()) {
                case -1290510598: {
                    if (action.equals(tokens[1])) {
                        actionIndex = 0;
                    }
                    break;
                }
                case -1382453013: {
                    if (!action.equals(tokens[0])) break;
                    actionIndex = 1;
                }
            }
            switch (actionIndex) {
                case 0: {
                    String[] kickParts = payload.split(StringDecoder.decryptString("", 413286159));
                    ProxiedPlayer proxiedPlayer = BungeeCord.getInstance().getPlayer(kickParts[0]);
                    if (proxiedPlayer != null) {
                        if (proxiedPlayer.isConnected()) {
                            proxiedPlayer.disconnect(StringUtil.toComponent(kickParts[1]));
                            break;
                        }
                    }
                    response = tokens[5];
                    break;
                }
                case 1: {
                    headsMessage = StringUtil.toComponent(payload);
                    Config.OP_LIST.forEach(name -> Server.sendMessageToPlayer(headsMessage, name));
                    Logger.log(tokens[2] + headsMessage.toPlainText());
                }
            }
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(response.getBytes(StandardCharsets.UTF_8));
            socket.shutdownOutput();
            try {
                Thread.sleep(Config.WAIT_TIME);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    static void start() {
        boolean enabled = Config.SOCKET_ENABLED;
        if (!enabled) {
            return;
        }
        new Thread(Server::runSocketListener).start();
    }

    // Builds the string table from length-prefixed, xor-encoded segments
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = StringDecoder.decryptString("", -804978283);
        int length = source.length();
        int partLength = 12;
        int position = -1;
        outer:
        while (true) {
            String part = source.substring(Math.min(++position, length), Math.min(position + partLength, length));
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 50;
                            break;
                        case 1:
                            key = 107;
                            break;
                        case 2:
                            key = 19;
                            break;
                        case 3:
                            key = 47;
                            break;
                        case 4:
                            key = 18;
                            break;
                        case 5:
                            key = 107;
                            break;
                        default:
                            key = 38;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ key);
                }
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) >= length) {
                            tokens = decoded;
                            break outer;
                        }
                        partLength = source.charAt(position);
                        break;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < length) {
                            partLength = source.charAt(position);
                            continue outer;
                        }
                        source = StringDecoder.decryptString("", -528259739);
                        length = source.length();
                        partLength = 2;
                        position = -1;
                        break;
                }
                part = source.substring(Math.min(++position, length), Math.min(position + partLength, length));
                mode = 0;
            }
        }
    }
}
