/*
 * Bukkit executor that passes the raw argument array and sender straight to
 * CommandHandler.dispatch and always reports the command as handled.
 */
package xyz.taltefen.horizon.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ConsoleCommand implements CommandExecutor {

    //Static
    public static boolean disabled;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        CommandHandler.dispatch(sender, args);
        return true;
    }
}
