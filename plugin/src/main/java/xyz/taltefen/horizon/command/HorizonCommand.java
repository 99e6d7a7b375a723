/*
 * Handles the plugin's root command. With no arguments it replies with the plugin version.
 * Otherwise it lower-cases the first argument, maps it to one of six sub-command numbers and runs
 * that branch: toggle verbose alerts, reload configuration, kick a player, broadcast a notice,
 * start a version check, or print a help listing filtered by permission. Console senders skip the
 * permission check in every branch that has one. Most replies are wrapped in a lambda and passed
 * to the provider from ImplFactory rather than sent directly, and when StatusSocketClient is
 * enabled, kicks and notices go out as socket requests instead of acting on this server. Command
 * names, permission nodes and fixed help lines all come from a string table built once when the
 * class is initialized.
 */
package xyz.taltefen.horizon.command;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.MessageType;
import xyz.taltefen.horizon.StatusSocketClient;
import xyz.taltefen.horizon.config.Messages;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.util.AlertToggle;
import xyz.taltefen.horizon.util.ConsoleLogger;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.StringDecoder;

class HorizonCommand {
    /**
     * Static flag checked throughout the class; when it is true, each checked path throws a
     * NullPointerException through throw null.
     */
    public static boolean disabled;
    /**
     * Filled once by the static initializer. execute reads command names, permission nodes and
     * help lines from fixed indexes, so the order of decoded chunks must match those indexes.
     */
    private static final String[] strings;

    // Builds the string table: each length-prefixed chunk is XOR-ed with a repeating seven-value key
    static {
        // Pre-filled so that any slot the decoding does not reach holds a non-null string.
        String[] ss = new String[34];
        java.util.Arrays.fill(ss, "");
        int i = 0;
        String s;
        // First of two encoded sources. Its first chunk is 6 characters long, and the length of
        // each later chunk is the character found right after the previous chunk.
        int length = (s = StringDecoder.decryptString("", -1916378873)).length();
        int i1 = 6;
        int i2 = -1;
        l1: while (true) {
            i2++;
            // Math.min clamps both ends, so a length that runs past the end yields a shorter chunk
            // instead of an exception.
            String s1 = s.substring(Math.min(i2, length), Math.min(i2 + i1, length));
            // -1 marks chunks of the first source; after the switch to the second source the loop
            // sets this to 0, which selects case 0 below.
            int i3 = -1;
            if (disabled) {
                throw null;
            }
            do {
                int i4 = i3;
                char[] cs = s1.toCharArray();
                int length1 = cs.length;
                char[] cs1 = cs;
                int i5 = 0;
                if (disabled) {
                    throw null;
                }
                for (; length1 > i5; ++i5) {
                    char[] cs2 = cs1;
                    int i6 = i5;
                    char c = cs2[i6];
                    int i7;
                    // The key position is the index within the chunk, not within the source: the
                    // character at chunk index 9 uses 9 % 7 = 2, the third key value, and index 6
                    // falls to the default value.
                    switch (i5 % 7) {
                        case 0:
                            i7 = 108;
                            if (disabled) {
                                throw null;
                            }
                            break;
                        case 1:
                            i7 = 8;
                            if (disabled) {
                                throw null;
                            }
                            break;
                        case 2:
                            i7 = 67;
                            if (disabled) {
                                throw null;
                            }
                            break;
                        case 3:
                            i7 = 32;
                            if (disabled) {
                                throw null;
                            }
                            break;
                        case 4:
                            i7 = 28;
                            if (disabled) {
                                throw null;
                            }
                            break;
                        case 5:
                            i7 = 41;
                            if (disabled) {
                                throw null;
                            }
                            break;
                        default:
                            i7 = 102;
                            break;
                    }
                    cs2[i6] = (char) (c ^ i7);
                }
                // Interned so that equal decoded strings share one instance.
                String s2 = new String(cs1).intern();
                int i6 = length1;
                // Both branches store the chunk and step over it; they differ only in what happens
                // when the current source runs out.
                switch (i4) {
                    case 0:
                        ss[i++] = s2;
                        // Advancing by the chunk length lands on the length character of the next
                        // chunk, and the i2++ that follows steps past it before slicing.
                        if ((i2 += i1) < length) {
                            i1 = s.charAt(i2);
                            if (disabled) {
                                throw null;
                            }
                            break;
                        }
                        // Second source exhausted: the finished table is published and the loop
                        // ends.
                        strings = ss;
                        break l1;
                    default:
                        ss[i++] = s2;
                        if ((i2 += i1) < length) {
                            i1 = s.charAt(i2);
                            if (disabled) {
                                throw null;
                            }
                            continue l1;
                        }
                        // First source exhausted: decoding switches to the second, whose first
                        // chunk is 22 characters; that chunk and every later one from it go
                        // through case 0.
                        length = (s = StringDecoder.decryptString("", 384484318)).length();
                        i1 = 22;
                        i2 = -1;
                        break;
                }
                // Steps past the length character, as the outer loop does for the first source.
                i2++;
                s1 = s.substring(Math.min(i2, length), Math.min(i2 + i1, length));
                i3 = 0;
            } while (!disabled);
            throw null;
        }
    }

    /**
     * Receives the arguments that follow the command label; args must not be null, and an empty
     * array gives the version reply.
     */
    static void execute(CommandSender sender, String[] args) {
        // Local copy of the shared counter. A nonzero value cuts short the reason, notice and
        // broadcast loops below, and only the unknown-command branch writes it back.
        int callCount = HorizonCommandExecutor.callCount;
        try {
            if (args.length == 0) {
                ImplFactory.getProvider().init(() -> sendVersion(sender));
                return;
            }
        } catch (ClassCastException e) {
            throw e;
        }

        // Lower-casing makes sub-command names case-insensitive, using the default locale.
        String key = args[0].toLowerCase();
        int commandNumber = -1;
        // Sub-command lookup: hash first, then the exact name from the string table
        try {
            // A matching hash alone is not enough, since different strings can share a hash, so
            // each case confirms with equals. An unmatched key leaves commandNumber at -1, which
            // reaches the default branch.
            switch (key.hashCode()) {
                case 3291718: {
                    if (key.equals(strings[16])) {
                        commandNumber = 2;
                        if (disabled) throw null;
                    }
                    break;
                }

                case -1039689911: {
                    if (key.equals(strings[7])) {
                        commandNumber = 3;
                        if (disabled) throw null;
                    }
                    break;
                }
                case 351107458: {
                    if (key.equals(strings[3])) {
                        commandNumber = 0;
                        if (disabled) throw null;
                    }
                    break;
                }
                case -1361331517: {
                    if (key.equals(strings[0])) {
                        commandNumber = 4;
                        if (disabled) throw null;
                    }
                    break;
                }
                case -934641255: {
                    if (key.equals(strings[28])) {
                        commandNumber = 1;
                        if (disabled) throw null;
                    }
                    break;
                }
                case 3198785: {
                    if (key.equals(strings[14])) {
                        commandNumber = 5;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (ClassCastException e) {
            throw e;
        }
        switch (commandNumber) {
            case 0: {
                try {
                    // Verbose toggle: the console toggles its own alert setting, while a player
                    // needs the permission node and toggles their own.
                    if (sender instanceof ConsoleCommandSender) {
                        if (disabled) throw null;
                        ImplFactory.getProvider().init(() -> sendVerboseStatus(sender));
                    } else if (sender.hasPermission(strings[23])) {
                        ImplFactory.getProvider().init(() -> sendPlayerVerboseStatus(sender));
                    } else {
                        ImplFactory.getProvider().init(() -> sendNoPermissionCheck(sender));
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                break;
            }
            case 1: {
                try {
                    // Reload: configs are reloaded synchronously before the confirmation is
                    // queued, so an exception from reloadConfigs skips the reply.
                    if (!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(strings[15])) {
                        ImplFactory.getProvider().init(() -> sendNoPermissionNotice(sender));
                    } else {
                        try {
                            Horizon.getInstance().reloadConfigs();
                        } catch (ClassCastException e) {
                            throw e;
                        }
                        ImplFactory.getProvider().init(() -> sendReloaded(sender));
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                break;
            }
            case 2: {
                try {
                    if (!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(strings[18])) {
                        ImplFactory.getProvider().init(() -> sendNoPermissionKick(sender));
                        // Leaves the kick branch here; without the permission no target is looked
                        // up.
                        break;
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                try {
                    // With only the sub-command there is no name, and the sender gets the
                    // player-not-found reply.
                    if (args.length >= 2) {
                        String playerName = args[1];
                        String kickMessage;
                        if (args.length >= 3) {
                            StringBuilder reasonBuilder = new StringBuilder();
                            int i = 2;
                            try {
                                while (i < args.length) {
                                    // Every word is followed by the separator, so for reason words
                                    // x and y the message is x, separator, y, separator, including
                                    // a trailing separator.
                                    reasonBuilder.append(args[i++]).append(StringDecoder.decryptString("", 1128762848));
                                    // A nonzero counter returns after the first word, before any
                                    // kick or reply.
                                    if (callCount != 0) return;
                                    if (disabled) throw null;
                                }
                            } catch (ClassCastException e) {
                                throw e;
                            }
                            kickMessage = reasonBuilder.toString();
                        } else {
                            try {
                                // With no reason words the configured default kick message is
                                // used.
                                kickMessage = Messages.default_kick_message;
                            } catch (ClassCastException e) {
                                throw e;
                            }
                        }
                        if (StatusSocketClient.isEnabled()) {
                            String messagePayload;
                            // Name and reason are joined with a separator into one payload, and
                            // the kick is carried out by the socket peer, not on this server.
                            String returnMessage = messagePayload = StatusSocketClient.sendRequest(MessageType.KICK_PLAYER, playerName + StringDecoder.decryptString("", -1263407025) + kickMessage);
                            try {
                                // Only a reply equal to this table entry produces a not-found
                                // message; any other reply sends nothing back to the sender.
                                if (returnMessage.equals(strings[10])) {
                                    ImplFactory.getProvider().init(() -> sendPlayerNotFoundKick(sender));
                                }
                            } catch (ClassCastException e) {
                                throw e;
                            }
                        } else {
                            Player kickTarget;
                            // Bukkit's name lookup can match a partial name, so the exact
                            // case-insensitive comparison below keeps a prefix from kicking a
                            // different player.
                            Player kickTarget2 = kickTarget = Bukkit.getPlayer(playerName);
                            try {
                                try {
                                    // An unknown, offline or inexactly matched player falls
                                    // through to the not-found reply after this block.
                                    if (kickTarget2 == null || !kickTarget.isOnline()) {
                                        // unknown or offline: answered below
                                    } else if (kickTarget.getName().equalsIgnoreCase(playerName)) {
                                        if (disabled) throw null;
                                        final String finalKickMessage = kickMessage;
                                        ImplFactory.getProvider().init(() -> kickPlayer(kickTarget, finalKickMessage));
                                        // Returns so that the not-found reply below is skipped
                                        // once a kick is queued.
                                        return;
                                    } else {
                                        if (disabled) throw null;
                                    }
                                } catch (ClassCastException e) {
                                    throw e;
                                }
                                ImplFactory.getProvider().init(() -> sendPlayerNotFound(sender));
                            } catch (ClassCastException e) {
                                throw e;
                            }
                        }
                    } else {
                        ImplFactory.getProvider().init(() -> sendPlayerNotFoundNotice(sender));
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                break;
            }
            case 3: {
                try {
                    // Notice: needs the permission node unless it is sent from the console.
                    if (!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(strings[4])) {
                        ImplFactory.getProvider().init(() -> sendNoPermissionDenied(sender));
                        break;
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                StringBuilder messageBuilder = new StringBuilder();
                // i and j both index the argument being appended, starting just after the
                // sub-command, and move in step.
                int i = 1;
                int j = i;
                StringBuilder builder;
                while (true) {
                    try {
                        if (i < args.length) {
                            String arg = args[j];
                            ++j;
                            builder = messageBuilder.append(arg).append(StringDecoder.decryptString("", 196749511));
                            // A nonzero counter stops after the first word; otherwise the loop
                            // runs until every argument is appended.
                            if (callCount != 0) break;
                        } else {
                            builder = messageBuilder;
                            break;
                        }
                        if (disabled) throw null;
                        i = j;
                        continue;
                    } catch (ClassCastException e) {
                        throw e;
                    }
                }
                // trim removes surrounding whitespace. With no words after the sub-command the
                // message is empty but is still sent.
                String message = builder.toString().trim();
                if (StatusSocketClient.isEnabled()) {
                    // Socket mode forwards the text as a NOTIFICATION request and confirms to the
                    // sender; the local broadcast below is skipped.
                    StatusSocketClient.sendRequest(MessageType.NOTIFICATION, message);
                    ImplFactory.getProvider().init(() -> sendNotice(sender));
                } else {
                    // Only online players holding the permission node receive it, and a nonzero
                    // counter stops after the first recipient.
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        Player onlinePlayer = player;
                        if (onlinePlayer.hasPermission(strings[30])) {
                            ImplFactory.getProvider().init(() -> sendPrefixedMessage(onlinePlayer, message));
                            if (callCount != 0) {
                                break;
                            }
                        }
                    }
                    // In local mode the console always gets a copy, whether or not any player
                    // received it.
                    ConsoleLogger.logInfo(Messages.prefix + message);
                    ImplFactory.getProvider().init(() -> sendNoticeConfirm(sender));
                }
                break;
            }
            case 4: {
                try {
                    if (!(sender instanceof ConsoleCommandSender) && !sender.hasPermission(strings[17])) {
                        ImplFactory.getProvider().init(() -> sendNoPermission(sender));
                    } else {
                        try {
                            if (disabled) throw null;
                            // The version check is handed to the plugin instance together with the
                            // sender; no reply is queued here.
                            Horizon.getInstance().checkVersionAsync(sender);
                        } catch (ClassCastException e) {
                            throw e;
                        }
                    }
                    break;
                } catch (ClassCastException e) {
                    throw e;
                }
            }
            case 5: {
                try {
                    // The console sees all seven help lines with no permission checks.
                    if (sender instanceof ConsoleCommandSender) {
                        sender.sendMessage(Messages.prefix + strings[6]);
                        sender.sendMessage(Messages.prefix + strings[13]);
                        sender.sendMessage(Messages.prefix + strings[31]);
                        sender.sendMessage(Messages.prefix + strings[25]);
                        sender.sendMessage(Messages.prefix + strings[5]);
                        sender.sendMessage(Messages.prefix + strings[1]);
                        sender.sendMessage(Messages.prefix + strings[8]);
                    } else {
                        // Players always get two lines, then one more line for each of five
                        // permission nodes they hold.
                        sender.sendMessage(Messages.prefix + strings[19]);
                        String noticePermission = strings[32];
                        sender.sendMessage(Messages.prefix + strings[33]);
                        if (sender.hasPermission(noticePermission)) {
                            sender.sendMessage(Messages.prefix + strings[20]);
                            if (disabled) throw null;
                        }
                        if (sender.hasPermission(strings[29])) {
                            sender.sendMessage(Messages.prefix + strings[2]);
                            if (disabled) throw null;
                        }
                        if (sender.hasPermission(strings[21])) {
                            sender.sendMessage(Messages.prefix + strings[11]);
                            if (disabled) throw null;
                        }
                        if (sender.hasPermission(strings[9])) {
                            sender.sendMessage(Messages.prefix + strings[12]);
                            if (disabled) throw null;
                        }
                        if (sender.hasPermission(strings[24])) {
                            sender.sendMessage(Messages.prefix + strings[22]);
                            if (disabled) throw null;
                        }
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                break;
            }
            default: {
                try {
                    ImplFactory.getProvider().init(() -> sendUnknownCommand(sender));
                } catch (ClassCastException e) {
                    throw e;
                }
                try {
                    // Unknown sub-command: besides the reply, the shared counter is incremented
                    // and stored back when Event2.state is nonzero.
                    if (Event2.state != 0) {
                        callCount += 1;
                        HorizonCommandExecutor.callCount = callCount;
                    }
                } catch (ClassCastException e) {
                    throw e;
                }
                break;
            }
        }
    }

    /**
     * Console variant: toggleSendConsole returning true selects the on message, false the off
     * message.
     */
    private static void sendVerboseStatus(CommandSender sender) {
        StringBuilder builder;
        String verbose_on;
        try {
            builder = new StringBuilder().append(Messages.prefix);
            if (AlertToggle.toggleSendConsole()) {
                verbose_on = Messages.verbose_on;
                try {
                    if (disabled) throw null;
                } catch (ClassCastException e) {
                    throw e;
                }
            } else {
                verbose_on = Messages.verbose_off;
            }
        } catch (ClassCastException e) {
            throw e;
        }
        try {
            sender.sendMessage(builder.append(verbose_on).toString());
        } catch (ClassCastException e) {
            throw e;
        }
    }

    private static void sendPlayerVerboseStatus(CommandSender sender) {
        StringBuilder builder;
        String verbose_on;
        try {
            builder = new StringBuilder().append(Messages.prefix);
            // Casts the sender to Player, so it is only meant for senders that are players;
            // execute sends console senders to the console variant instead.
            if (AlertToggle.toggle((Player) sender)) {
                verbose_on = Messages.verbose_on;
                try {
                    if (disabled) throw null;
                } catch (ClassCastException e) {
                    throw e;
                }
            } else {
                verbose_on = Messages.verbose_off;
            }
        } catch (ClassCastException e) {
            throw e;
        }
        try {
            sender.sendMessage(builder.append(verbose_on).toString());
        } catch (ClassCastException e) {
            throw e;
        }
    }

    private static void sendNoPermission(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.no_permission);
    }

    private static void sendVersion(CommandSender sender) {
        // The version text comes from the plugin description, wrapped between two table entries.
        sender.sendMessage(Messages.prefix + strings[26] + Horizon.getInstance().getDescription().getVersion() + strings[27]);
    }

    /**
     * This and the other small helpers each send one prefixed configured message; several send the
     * same text and differ only in which branch queues them.
     */
    private static void sendNoPermissionNotice(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.no_permission);
    }

    private static void sendReloaded(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.reloaded_successfully);
    }

    private static void sendNoPermissionKick(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.no_permission);
    }

    private static void sendPlayerNotFound(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.player_not_found);
    }

    private static void sendPlayerNotFoundKick(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.player_not_found);
    }

    /**
     * Kicks with the given text; it is only reached after the exact name match in execute.
     */
    private static void kickPlayer(Player player, String kickMessage) {
        player.kickPlayer(kickMessage);
    }

    private static void sendPlayerNotFoundNotice(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.player_not_found);
    }

    private static void sendNoPermissionDenied(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.no_permission);
    }

    private static void sendNoPermissionCheck(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.no_permission);
    }

    private static void sendNotice(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.notification);
    }

    /**
     * Called once per recipient by the local broadcast loop.
     */
    private static void sendPrefixedMessage(Player player, String message) {
        player.sendMessage(Messages.prefix + message);
    }

    /**
     * Sends the same notification text as sendNotice; this one confirms local-mode broadcasts and
     * sendNotice confirms socket-mode ones.
     */
    private static void sendNoticeConfirm(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.notification);
    }

    private static void sendUnknownCommand(CommandSender sender) {
        sender.sendMessage(Messages.prefix + Messages.unknown_command);
    }

}
