/*
 * Handles the plugin's command: the first argument picks one of six actions (verbose status,
 * config reload, kick, notification broadcast, update check, help), and no argument prints the
 * version. A static initializer builds a table of 34 strings that supplies the subcommand names,
 * permission nodes and help lines read by dispatch. Most replies are wrapped as tasks for
 * NmsUtil.getInstance().execute, and each small static helper sends one prefixed message from
 * Settings.Message. The kick and notification actions go to Client when it is enabled and fall
 * back to local Bukkit calls otherwise.
 */
package xyz.taltefen.horizon.command;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.Client;
import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.MessageType;
import xyz.taltefen.horizon.config.Settings;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.Logger;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.VerboseUtil;

class CommandHandler {
    /**
     * Indexed table filled once in the static block; dispatch and sendVersion read fixed slots of
     * it, so the order of chunks in the pools decides what each index means.
     */
    private static final String[] strings;

    static {
        // Strings are stored in two encoded pools of length-prefixed chunks
        String[] decoded = new String[34];
        // Pre-filling keeps any slot that no chunk reaches non-null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String pool = StringDecoder.decryptString("", -33441141);
        // The first chunk of each pool has a fixed length; every later chunk's length is stored as
        // the single char just before it.
        int chunkLength = 22;
        int offset = 0;
        boolean lastPool = false;
        while (true) {
            // Math.min clamps both ends, so a length that runs past the pool yields a shorter or
            // empty chunk instead of throwing.
            char[] chars = pool.substring(Math.min(offset, pool.length()), Math.min(offset + chunkLength, pool.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // Each char is XORed with one of seven key values chosen by its position within
                // the chunk modulo 7, so j = 0, 7, 14 use the same key and the cycle restarts at
                // every chunk.
                switch (j % 7) {
                    case 0:
                        key = 0x44;
                        break;
                    case 1:
                        key = 0x45;
                        break;
                    case 2:
                        key = 0x09;
                        break;
                    case 3:
                        key = 0x08;
                        break;
                    case 4:
                        key = 0x6a;
                        break;
                    case 5:
                        key = 0x37;
                        break;
                    default:
                        key = 0x1e;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // count is never checked against 34, so the two pools together must hold at most 34
            // chunks or the class fails to initialize with an index error.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // Trace: after the first chunk offset is 22; if the pool is longer, charAt(22) becomes
            // the next length and reading resumes at 23.
            if (offset < pool.length()) {
                chunkLength = pool.charAt(offset);
                offset++;
                continue;
            }
            // The loop runs over exactly two pools: when the first is used up it switches to the
            // second with its own starting length of 37, and it stops after the second is used up.
            if (lastPool) {
                break;
            }
            lastPool = true;
            pool = StringDecoder.decryptString("", -1712253940);
            chunkLength = 37;
            offset = 0;
        }
        strings = decoded;
    }

    /**
     * Every path ends with a return. Replies, and for kick the kick itself, are passed as lambdas
     * to NmsUtil.getInstance().execute rather than sent inline; the help text and the reload and
     * update calls run directly.
     */
    static void dispatch(final CommandSender sender, final String[] args) {
        // If we have no arguments, then we should print out version info
        if (args.length == 0) {
            // With no arguments, any sender gets the version line and no permission is checked.
            NmsUtil.getInstance().execute(() -> sendVersion(sender));
            return;
        }

        // Select target operation to perform
        final String name = args[0].toLowerCase();
        int action = -1;
        // The switch on hashCode only narrows the choice; the equals check inside each case
        // confirms the name, so an unrelated string with the same hash stays at -1 and falls to
        // the unknown-command reply.
        switch (name.hashCode()) {
            case 351107458:
                if (name.equals(strings[16])) {
                    action = 0;
                }
                break;
            case -934641255:
                if (name.equals(strings[31])) {
                    action = 1;
                }
                break;
            case 3291718:
                if (name.equals(strings[7])) {
                    action = 2;
                }
                break;
            case -1039689911:
                if (name.equals(strings[5])) {
                    action = 3;
                }
                break;
            case -1361331517:
                if (name.equals(strings[10])) {
                    action = 4;
                }
                break;
            case 3198785:
                if (name.equals(strings[11])) {
                    action = 5;
                }
                break;
            default:
                break;
        }

        switch (action) {
            case 0:
                // The console always sees the global verbose flag. A player needs the permission
                // and sees only their own flag, read by casting the sender to Player.
                if (sender instanceof ConsoleCommandSender) {
                    NmsUtil.getInstance().execute(() -> sendGlobalVerboseStatus(sender));
                    return;
                }
                if (sender.hasPermission(strings[20])) {
                    NmsUtil.getInstance().execute(() -> sendPlayerVerboseStatus(sender));
                } else {
                    NmsUtil.getInstance().execute(() -> sendForbidden(sender));
                }
                return;
            case 1:
                if (sender instanceof ConsoleCommandSender || sender.hasPermission(strings[0])) {
                    // The reload runs synchronously on the calling thread before the confirmation
                    // is queued.
                    Horizon.getInstance().loadConfigs();
                    NmsUtil.getInstance().execute(() -> sendReloaded(sender));
                } else {
                    NmsUtil.getInstance().execute(() -> sendNoPermission(sender));
                }
                return;
            case 2:
                // The console skips every permission check here, and so in the notification,
                // reload and update branches.
                if (!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(strings[6])) {
                    NmsUtil.getInstance().execute(() -> sendNoAccess(sender));
                    return;
                }
                if (args.length < 2) {
                    NmsUtil.getInstance().execute(() -> sendPlayerNotFound(sender));
                    return;
                }
                final String targetName = args[1];
                String reason;
                // Arguments from index 2 on are joined with a decoded separator after each one;
                // with only a target name the configured default kick message is used.
                if (args.length >= 3) {
                    final StringBuilder builder2 = new StringBuilder();
                    for (int j = 2; j < args.length; j++) {
                        builder2.append(args[j]).append(StringDecoder.decryptString("", -256768462));
                    }
                    reason = builder2.toString();
                } else {
                    reason = Settings.Message.default_kick_message;
                }
                // When Client is enabled the kick is forwarded as one KICK_PLAYER payload of
                // target name, separator and reason. Only a reply equal to strings[17] produces a
                // not-found message; any other reply returns silently.
                if (Client.isEnabled()) {
                    final String status = Client.send(MessageType.KICK_PLAYER,
                            targetName + StringDecoder.decryptString("", 1056440208) + reason);
                    if (status.equals(strings[17])) {
                        NmsUtil.getInstance().execute(() -> sendTargetNotFound(sender));
                    }
                    return;
                }
                final Player player2 = Bukkit.getPlayer(targetName);
                // Bukkit.getPlayer may match a name prefix, so the equalsIgnoreCase check keeps
                // the kick to a player whose full name matches, ignoring case.
                if (player2 == null || !player2.isOnline() || !player2.getName().equalsIgnoreCase(targetName)) {
                    NmsUtil.getInstance().execute(() -> sendTargetMissing(sender));
                    return;
                }
                NmsUtil.getInstance().execute(() -> kickWithMessage(player2, reason));
                return;
            case 3:
                if (!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(strings[3])) {
                    NmsUtil.getInstance().execute(() -> sendAccessDenied(sender));
                    return;
                }
                // Unlike the kick reason, this joins from index 1 and is trimmed; with no text
                // after the subcommand an empty message is still sent or broadcast.
                final StringBuilder builder = new StringBuilder();
                for (int i = 1; i < args.length; i++) {
                    builder.append(args[i]).append(StringDecoder.decryptString("", 2007054265));
                }
                final String msg = builder.toString().trim();
                // With Client enabled the text is only forwarded and the sender gets a
                // confirmation; nothing is delivered locally or logged.
                if (Client.isEnabled()) {
                    Client.send(MessageType.NOTIFICATION, msg);
                    NmsUtil.getInstance().execute(() -> sendNotice(sender));
                    return;
                }
                // Local fallback: one message task per online player who holds the permission,
                // then a console log line and a confirmation to the sender.
                for (final Player player : Bukkit.getOnlinePlayers()) {
                    if (player.hasPermission(strings[12])) {
                        NmsUtil.getInstance().execute(() -> sendPlayerMessage(player, msg));
                    }
                }
                Logger.logInfo(Settings.Message.prefix + msg);
                NmsUtil.getInstance().execute(() -> sendNotificationNotice(sender));
                return;
            case 4:
                if (sender instanceof ConsoleCommandSender || sender.hasPermission(strings[28])) {
                    // The sender is handed to checkUpdateAsync; this branch queues no reply of its
                    // own.
                    Horizon.getInstance().checkUpdateAsync(sender);
                } else {
                    NmsUtil.getInstance().execute(() -> sendPermissionDenied(sender));
                }
                return;
            case 5:
                // The console always gets the same seven help lines, with no permission checks.
                if (sender instanceof ConsoleCommandSender) {
                    sender.sendMessage(Settings.Message.prefix + strings[25]);
                    sender.sendMessage(Settings.Message.prefix + strings[26]);
                    sender.sendMessage(Settings.Message.prefix + strings[22]);
                    sender.sendMessage(Settings.Message.prefix + strings[30]);
                    sender.sendMessage(Settings.Message.prefix + strings[9]);
                    sender.sendMessage(Settings.Message.prefix + strings[18]);
                    sender.sendMessage(Settings.Message.prefix + strings[27]);
                    return;
                }
                // Players always get two lines, then one more line for each of five permissions
                // they hold.
                sender.sendMessage(Settings.Message.prefix + strings[24]);
                sender.sendMessage(Settings.Message.prefix + strings[1]);
                if (sender.hasPermission(strings[4])) {
                    sender.sendMessage(Settings.Message.prefix + strings[33]);
                }
                if (sender.hasPermission(strings[29])) {
                    sender.sendMessage(Settings.Message.prefix + strings[13]);
                }
                if (sender.hasPermission(strings[23])) {
                    sender.sendMessage(Settings.Message.prefix + strings[2]);
                }
                if (sender.hasPermission(strings[19])) {
                    sender.sendMessage(Settings.Message.prefix + strings[8]);
                }
                if (sender.hasPermission(strings[14])) {
                    sender.sendMessage(Settings.Message.prefix + strings[32]);
                }
                return;
            default:
                // Reached both for a name whose hash matched no case and for a hash collision that
                // failed the equals check.
                NmsUtil.getInstance().execute(() -> sendUnknownCommand(sender));
                return;
        }
    }

    private static void sendTargetNotFound(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.player_not_found);
    }

    private static void sendGlobalVerboseStatus(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + (VerboseUtil.isGlobalVerbose() ? Settings.Message.verbose_on : Settings.Message.verbose_off));
    }

    private static void sendReloaded(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.reloaded_successfully);
    }

    private static void sendAccessDenied(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.no_permission);
    }

    private static void sendNotificationNotice(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.notification);
    }

    private static void sendNoAccess(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.no_permission);
    }

    private static void sendUnknownCommand(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.unknown_command);
    }

    private static void sendNoPermission(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.no_permission);
    }

    private static void sendPlayerMessage(Player p, String msg) {
        p.sendMessage(Settings.Message.prefix + msg);
    }

    private static void sendForbidden(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.no_permission);
    }

    private static void sendPlayerVerboseStatus(CommandSender s) {
        // The cast assumes a Player; dispatch calls this only for a non-console sender that holds
        // the permission.
        s.sendMessage(Settings.Message.prefix + (VerboseUtil.isVerbose((Player) s) ? Settings.Message.verbose_on : Settings.Message.verbose_off));
    }

    private static void sendPermissionDenied(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.no_permission);
    }

    private static void kickWithMessage(Player p, String reason) {
        // The reason is the text shown to the kicked player, either the joined arguments or the
        // configured default.
        p.kickPlayer(reason);
    }

    private static void sendTargetMissing(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.player_not_found);
    }

    private static void sendPlayerNotFound(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.player_not_found);
    }

    private static void sendNotice(CommandSender s) {
        s.sendMessage(Settings.Message.prefix + Settings.Message.notification);
    }

    /**
     * The reply is prefix, strings[21], the version from the plugin description, then strings[15],
     * joined in that order.
     */
    private static void sendVersion(CommandSender s) {
        StringBuilder builder = new StringBuilder().append(Settings.Message.prefix);
        s.sendMessage(builder.append(strings[21]).append(Horizon.getInstance().getDescription().getVersion()).append(strings[15]).toString());
    }
}
