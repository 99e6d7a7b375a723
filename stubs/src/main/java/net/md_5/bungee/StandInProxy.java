// Stand-in for a running BungeeCord proxy (the API's ProxyServer is abstract and the proxy is not served):
// it holds players by name, who can be messaged and kicked, its servers, a logger and the folder of its plug-ins.
// ProxyServer declares every other member abstract, so each is here only to compile and throws when called.
package net.md_5.bungee;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
    private final Logger logger = Logger.getLogger(getClass().getName());
    public File pluginsFolder = new File("plugins");

    /** A player on the proxy: connected until kicked; keeps the messages it got. */
    public static class Player implements InvocationHandler {
        public volatile boolean connected = true;
        public final List<BaseComponent> messages = new CopyOnWriteArrayList<>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "isConnected":
                    return connected;
                case "sendMessage":
                    messages.add((BaseComponent) args[0]);
                    return null;
                case "disconnect":
                    connected = false;
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }
    }

    /** Connects a player of this name to the proxy. */
    public Player join(String name) {
        Player player = new Player();
        players.put(name, (ProxiedPlayer) java.lang.reflect.Proxy.newProxyInstance(
                ProxiedPlayer.class.getClassLoader(), new Class<?>[]{ProxiedPlayer.class}, player));
        return player;
    }

    /** Puts a server of this name, at this address, behind the proxy. */
    public void addServer(String name, InetSocketAddress address) {
        servers.put(name, (ServerInfo) java.lang.reflect.Proxy.newProxyInstance(
                ServerInfo.class.getClassLoader(), new Class<?>[]{ServerInfo.class}, (proxy, method, args) -> {
                    // A server here answers only getAddress. Any other ServerInfo call throws,
                    // including its name, its players, equals and hashCode, whereas a real proxy's
                    // servers answer them.
                    if (method.getName().equals("getAddress")) return address;
                    throw new UnsupportedOperationException(method.getName());
                }));
    }

    @Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
    @Override public Map<String, ServerInfo> getServers() { return servers; }
    @Override public Logger getLogger() { return logger; }
    @Override public File getPluginsFolder() { return pluginsFolder; }

    private static <T> T absent() { throw new UnsupportedOperationException(); }
    @Override public String getName() { return absent(); }
    @Override public String getVersion() { return absent(); }
    @Override public String getTranslation(String name, Object... args) { return absent(); }
    @Override public Collection<ProxiedPlayer> getPlayers() { return absent(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { return absent(); }
    @Override public ServerInfo getServerInfo(String name) { return absent(); }
    @Override public PluginManager getPluginManager() { return absent(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { return absent(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { absent(); }
    @Override public ReconnectHandler getReconnectHandler() { return absent(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { absent(); }
    @Override public void stop() { absent(); }
    @Override public void stop(String reason) { absent(); }
    @Override public void registerChannel(String channel) { absent(); }
    @Override public void unregisterChannel(String channel) { absent(); }
    @Override public Collection<String> getChannels() { return absent(); }
    @Override public String getGameVersion() { return absent(); }
    @Override public int getProtocolVersion() { return absent(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return absent(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return absent(); }
    @Override public CommandSender getConsole() { return absent(); }
    @Override public TaskScheduler getScheduler() { return absent(); }
    @Override public int getOnlineCount() { return absent(); }
    @Override public void broadcast(String message) { absent(); }
    @Override public void broadcast(BaseComponent... message) { absent(); }
    @Override public void broadcast(BaseComponent message) { absent(); }
    @Override public Collection<String> getDisabledCommands() { return absent(); }
    @Override public ProxyConfig getConfig() { return absent(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { return absent(); }
    @Override public Title createTitle() { return absent(); }
    @Override public Unsafe unsafe() { return absent(); }
}
