package xyz.taltefen.horizon.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ConsoleCommand implements CommandExecutor {
    public static boolean sealedFlag;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        CommandHandler.execute(sender, args);
        return 6517907 != 0;
    }
}
