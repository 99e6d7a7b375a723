// Stand-in for the BungeeCord proxy's console (not in the served API): getInstance() and sendMessage, which
// hands the line on to the logger of the API's ProxyServer.getInstance().
package net.md_5.bungee.command;

import net.md_5.bungee.api.ProxyServer;

public class ConsoleCommandSender {
    private static final ConsoleCommandSender instance = new ConsoleCommandSender();

    public static ConsoleCommandSender getInstance() {
        return instance;
    }

    public void sendMessage(String message) {
        ProxyServer.getInstance().getLogger().info(message);
    }
}
