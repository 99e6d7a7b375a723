/*
 * Sends a typed request to a configured host and port over a new TCP socket per call and returns
 * the reply text. initialize copies the enabled flag, host and port out of the Bukkit plugin's
 * configuration, so it has to run after that configuration is loaded; until then enabled is false
 * and send returns the fallback string at once. send runs the exchange on the shared executor and
 * blocks the caller for at most six seconds. Any failure, whether connecting, writing, reading or
 * timing out, is printed and turned into a fallback string rather than thrown.
 */
package xyz.taltefen.horizon;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.FileConfiguration;

import xyz.taltefen.horizon.thread.ThreadManager;
import xyz.taltefen.horizon.util.StringDecoder;

public class Client {

    /**
     * Filled once by the static block. Index 0 separates the message key from the data, and
     * indices 1 to 3 are the configuration paths for port, enabled flag and host.
     */
    private static final String[] strings;
    private static boolean enabled;
    private static String host;
    private static int port;
    public static boolean tamperFlag;

    // Decodes the string table: the first packed string is read segment by segment, then the second one
    static {
        // Four slots. A slot that no segment fills holds an empty string rather than null, and a
        // fifth segment would throw ArrayIndexOutOfBoundsException.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.decryptString("", -2005491606);
        int packedLength = packed.length();
        // offset starts at -1 because the loop increments it before each read. The first segment
        // is chars 0 and 1, offset then becomes 2, which is that segment's length char, and the
        // next pass starts reading at 3.
        int segmentLength = 2;
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            offset++;
            // Both bounds are clamped, so a final segment shorter than its stated length is cut at
            // the end of the string instead of throwing.
            char[] chars = packed.substring(Math.min(offset, packedLength), Math.min(offset + segmentLength, packedLength)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key cycles through seven values by position inside the segment and restarts
                // at position 0 for each new segment.
                switch (index % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 119;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packedLength) {
                // the next segment's length is stored in front of it
                segmentLength = packed.charAt(offset);
                continue;
            }
            // When the first string is used up, the second is loaded once, with a fixed first
            // length of 23; lastPart makes the loop stop when that one runs out too.
            if (lastPart) {
                break;
            }
            packed = StringDecoder.decryptString("", 470533616);
            packedLength = packed.length();
            segmentLength = 23;
            offset = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Returns the peer's reply, or the fallback when disabled or when waiting fails. A timed-out
     * get does not cancel the task, so the exchange may still finish in the background.
     */
    public static String send(final MessageType type, final String data) {
        if (isEnabled()) {
            final FutureTask<String> task = new FutureTask<>(() -> exchangeData(type, data));
            ThreadManager.EXECUTOR.submit(task);
            try {
                return task.get(6L, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached both when the client is disabled and after the catch above.
        return StringDecoder.decryptString("", -1824914952);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String exchangeData(final MessageType type, final String data) throws Exception {
        try {
            final Socket socket = new Socket(host, port);
            final OutputStream output = socket.getOutputStream();
            // The request is the type key, then the separator, then the data, written as UTF-8
            // bytes.
            output.write((type.getKey() + strings[0] + data).getBytes(StandardCharsets.UTF_8));
            // Half-closing the output tells the peer the request is complete while keeping the
            // input open for the reply.
            socket.shutdownOutput();

            final InputStream input = socket.getInputStream();
            final byte[] buffer = new byte[1024];
            final StringBuilder response = new StringBuilder();
            int i;
            try {
                // The reply is read in chunks of up to 1024 bytes until the peer closes its side
                // and read returns -1.
                while ((i = input.read(buffer)) != -1) {
                    response.append(new String(buffer, 0, i, StandardCharsets.UTF_8));
                    if (tamperFlag) {
                        throw null;
                    }
                }
            } catch (Exception e) {
                throw e;
            } finally {
                // The socket is closed whether the read loop ends normally or throws.
                socket.close();
            }
            return response.toString();
        } catch (Exception e2) {
            final String fallback = StringDecoder.decryptString("", -39600878);
            e2.printStackTrace();
            return fallback;
        }
    }

    /**
     * Horizon.onEnable calls this after it has loaded config; a reload through loadConfigs does
     * not call it again, so these values keep their startup state.
     */
    static void initialize() {
        FileConfiguration config = Horizon.getInstance().config;
        enabled = config.getBoolean(strings[2]);
        host = Horizon.getInstance().config.getString(strings[3]);
        port = Horizon.getInstance().config.getInt(strings[1]);
    }
}
