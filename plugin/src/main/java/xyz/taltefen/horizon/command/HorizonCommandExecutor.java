package xyz.taltefen.horizon.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class HorizonCommandExecutor implements CommandExecutor {

    public static boolean registered;
    public static int callCount;

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        HorizonCommand.execute(sender, args);
        return true;
    }
}
