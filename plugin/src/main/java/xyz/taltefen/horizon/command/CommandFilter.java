package xyz.taltefen.horizon.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.event.EventCounter;
import xyz.taltefen.horizon.event.combat.ChatEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.StringDecoder;

public class CommandFilter {
  private static final String commandName;

  public static boolean guard;

  // Decodes the command name
  static {
    final char[] arrayOfChar = StringDecoder.decryptString("", 970987877).toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 22;
          break;
        case 4:
          key = 127;
          break;
        case 5:
          key = 95;
          break;
        default:
          key = 84;
          break;
      }
      arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
    }

    final String str = new String(arrayOfChar).intern();
    commandName = str;
  }

  public static void handle(final PlayerData data, final ChatEvent event) {
    final int executorCount = HorizonCommandExecutor.callCount;
    final String[] args = event.getMessage().split(StringDecoder.decryptString("", -1796524650));
    boolean matches = args[0 & 3].equalsIgnoreCase(commandName);
    if (!matches && Horizon.getInstance().messages.stream().anyMatch(msg -> startsWithArg(args, msg))) {
      if (guard) {
        throw null;
      }
      matches = true;
    }
    if (matches) {
      event.setCancelled(true);
      final List<String> list = new ArrayList<>();
      Collections.addAll(list, args);
      list.remove(0);
      final String[] newArgs = list.toArray(new String[0]);
      HorizonCommand.execute(data.getPlayer(), newArgs);
    }
    if (executorCount != 0) {
      EventCounter.count++;
    }
  }


  private static boolean startsWithArg(final String[] args, final String text) {
    return args[0].startsWith(text);
  }
}
