/*
 * Copies the proxy socket settings into static fields. load must run after the proxy plugin has
 * loaded its configuration, because it reads through getConfiguration, and until then the fields
 * hold false, 0 or null.
 */
package xyz.taltefen.horizon.bungee.config;

import java.util.List;

import net.md_5.bungee.config.Configuration;

import xyz.taltefen.horizon.bungee.Horizon;

// The socket server's settings, read from the configuration the proxy plug-in loaded from its data folder.
public class Config {
    public static boolean SOCKET_ENABLED;
    public static int PORT;
    public static String IP;
    public static int THREAD_COUNT;
    /**
     * Milliseconds that Server sleeps after writing a reply before closing the connection.
     */
    public static int WAIT_TIME;
    /**
     * Player names that receive notification messages.
     */
    public static List<String> OP_LIST;

    public static void load() {
        final Configuration config = Horizon.getInstance().getConfiguration();
        SOCKET_ENABLED = config.getBoolean("socket-enabled");
        PORT = config.getInt("port");
        IP = config.getString("ip");
        THREAD_COUNT = config.getInt("thread-count");
        WAIT_TIME = config.getInt("wait-time");
        OP_LIST = config.getStringList("op-list");
    }
}
