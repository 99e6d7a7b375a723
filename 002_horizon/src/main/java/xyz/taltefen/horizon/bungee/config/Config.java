package xyz.taltefen.horizon.bungee.config;

import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

// The socket server's settings, read from the configuration file the proxy plug-in ships.
public class Config {
    public static boolean SOCKET_ENABLED;
    public static int PORT;
    public static String IP;
    public static int THREAD_COUNT;
    public static int WAIT_TIME;
    public static List<String> OP_LIST;

    public static void load() {
        final Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class)
                .load(Config.class.getResourceAsStream("/bungee-config.yml"));
        SOCKET_ENABLED = config.getBoolean("socket-enabled");
        PORT = config.getInt("port");
        IP = config.getString("ip");
        THREAD_COUNT = config.getInt("thread-count");
        WAIT_TIME = config.getInt("wait-time");
        OP_LIST = config.getStringList("op-list");
    }
}
