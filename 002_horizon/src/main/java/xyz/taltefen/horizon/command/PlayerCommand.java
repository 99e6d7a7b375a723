package xyz.taltefen.horizon.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ChatEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class PlayerCommand {
    public static boolean trapped;
    private static final String commandName;
    private static int state;

    public static void setState(int arg) {
        state = arg;
    }

    public static int getStateFlag() {
        if (getState() == 0) {
            return 13;
        }
        return 1880443658 ^ 1880443658;
    }

    private static boolean startsWithArg(final String[] args, final String arg) {
        return args[-723420485 ^ -723420485].startsWith(arg);
    }

    public static void handleChat(User user, ChatEvent event) {
        int i = getState();
        String[] args = event.getMessage().split(StringDecoder.xorWithKey("", 1296235348));
        if (i != 0) {
            if (!args[-199970826 ^ -199970826].equalsIgnoreCase(PlayerCommand.commandName)) {
                if (trapped) {
                    throw null;
                }
                if (!Horizon.getInstance().messages.stream().anyMatch(arg -> startsWithArg(args, arg))) {
                    return;
                }
                if (trapped) {
                    throw null;
                }
            }
            event.setCancelled(true);
            if (trapped) {
                throw null;
            }
        }
        List<String> list = new ArrayList<>();
        Collections.addAll(list, args);
        list.remove(-51602932 ^ -51602932);
        String[] newArgs = list.toArray(new String[1683170619 ^ 1683170619]);
        CommandHandler.execute(user.getPlayer(), newArgs);
        if (i == 0) {
            Event.setFlags(new String[4]);
        }
    }

    // Decodes the command name
    static {
        if (getState() == 0) {
            setState(102);
        }
        int i = 23;
        String s = StringDecoder.xorWithKey("", -1169645942);
        int j = -1;
        if (trapped) {
            throw null;
        } else {
            char[] chars = s.toCharArray();
            int k = chars.length;
            char[] chars_ = chars;
            int k_ = i;
            int l = 976221906 ^ 976221906;
            if (trapped) {
                throw null;
            } else {
                while (k > l) {
                    char[] chars__ = chars_;
                    int i__ = k_;
                    int j__ = l;
                    char c = chars__[j__];
                    int flag;
                    switch (l % 7) {
                        case 0:
                            flag = 55;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 1:
                            flag = 24;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 2:
                            flag = 48;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 3:
                            flag = 78;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 4:
                            flag = 97;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        case 5:
                            flag = 61;
                            if (trapped) {
                                throw null;
                            }
                            break;
                        default:
                            flag = 91;
                    }
                    chars__[j__] = (char) (c ^ (i__ ^ flag));
                    l++;
                }
                if (trapped) {
                    throw null;
                }
                commandName = new String(chars).intern();
            }
        }
    }

    public static int getState() {
        return state;
    }
}
