/*
 * Intercepts chat messages that act as commands. The message is split, and the event is cancelled
 * when its first word equals the unmasked label (ignoring case) or starts with any prefix in the
 * plugin's messages list. The remaining words then go to CommandHandler.dispatch as the player's
 * arguments. The static block builds the label by XORing each character with a key that cycles
 * every seven positions.
 */
package xyz.taltefen.horizon.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ChatEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;

public class PlayerCommand {

    //Static && Strings
    public static boolean enabled;
    private static final String label;
    public static boolean tampered;

    // Removes the XOR mask from the command label
    static {
        char[] chars = StringDecoder.decryptString("", 1564261572).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        label = new String(chars).intern();
    }

    public static void dispatch(User user, ChatEvent e) {
        String message = e.getMessage();
        // The flag is captured before dispatch, and the event counter at the end uses this
        // captured value.
        boolean count = PlayerCommand.enabled;
        String[] split = message.split(StringDecoder.decryptString("", 1786613421));
        if (split[0].equalsIgnoreCase(label) || Horizon.getInstance().messages.stream().anyMatch(s -> matchesPrefix(split, s))) {
            e.setCancelled(true);
            List<String> list = new ArrayList<>();
            Collections.addAll(list, split);
            // Dropping the first word leaves only the arguments; a one-word message yields an
            // empty array.
            list.remove(0);
            String[] args = list.toArray(new String[0]);
            CommandHandler.dispatch(user.getPlayer(), args);
        }
        if (count) {
            ++Event.eventCount;
        }
    }

    private static boolean matchesPrefix(String[] split, String s) {
        return split[0].startsWith(s);
    }
}
