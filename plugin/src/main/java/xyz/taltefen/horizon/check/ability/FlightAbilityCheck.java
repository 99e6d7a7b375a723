/*
 * Screens incoming ability packets for flight the server has not granted. When the static
 * flowToken is null, a player whose allow-flight flag is off makes the shared FlyCheck fail with
 * the decoded message, and a player allowed to fly returns before any cancel. In every other case
 * the event ends up cancelled. The static block builds message once when the class loads, so it is
 * ready before checkAbility runs.
 */
package xyz.taltefen.horizon.check.ability;

import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class FlightAbilityCheck {

    private final FlyCheck check;
    private static final String message;

    public FlightAbilityCheck(FlyCheck check) {
        this.check = check;
    }

    public void checkAbility(AbilityEvent event) {
        String token = flowToken;
        User user = event.getUser();
        // with a token present the event is cancelled without a check
        if (token == null) {
            if (user.getPlayer().getAllowFlight()) {
                return;
            }
            // CancelAction.NOTHING leaves the blocking to the setCancelled call below, which runs
            // right after the failure is reported.
            check.fail(event, user, message, CancelAction.NOTHING, 1.0F, new String[0]);
        }
        event.setCancelled(true);
    }

    public static boolean disabled;
    public static String flowToken;

    static {
        // the text is masked with a rotating key
        char[] chars = StringDecoder.xorWithKey("", 272451387).toCharArray();
        // Each character is XORed with 99 ^ key, where key cycles through seven values by index
        // mod 7, so index 7 reuses the key of index 0.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 10;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 17;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (99 ^ key));
        }
        message = new String(chars).intern();
    }
}
