// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
