// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
