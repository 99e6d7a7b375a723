package xyz.taltefen.horizon.bungee.command;

public class ConsoleCommand {
    public static boolean enabled;

}
