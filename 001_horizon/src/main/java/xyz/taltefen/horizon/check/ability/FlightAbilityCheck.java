/*
 * Handles incoming ability events for its parent ability check. If the event's player does not
 * have flight allowed, it reports a failure with a message built once in the static block and
 * cancels the event. Players with flight allowed pass through untouched.
 */
package xyz.taltefen.horizon.check.ability;

import xyz.taltefen.horizon.check.BaseCheck;
import xyz.taltefen.horizon.check.ability.AbilityCheck;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

/**
 * Flags and cancels ability packets from players who are not allowed to fly.
 */
public class FlightAbilityCheck extends BaseCheck {
    private static final String message;

    static {
        // Each character is XORed with one of seven keys chosen by its index modulo 7, so index 8
        // uses the case 1 key.
        char[] chars = StringDecoder.decryptString("", -232938724).toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 49;
                    break;
                case 4:
                    key = 48;
                    break;
                case 5:
                    key = 60;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        // Built once per class load, so every failure reports the same text.
        message = new String(chars).intern();
    }

    public FlightAbilityCheck(AbilityCheck abilityCheck) {
        super(abilityCheck, 1.0F);
    }

    @Override
    public void handleAbility(AbilityEvent event) {
        User user = event.getUser();
        if (user.getPlayer().getAllowFlight()) {
            return;
        }
        // The event is cancelled only after the failure is recorded.
        fail(event, user, message, CancelAction.NOTHING);
        event.setCancelled(true);
    }
}
