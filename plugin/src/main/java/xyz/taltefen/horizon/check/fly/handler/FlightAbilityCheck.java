/*
 * Rejects an ability packet from a player whom the server does not allow to fly: it reports a
 * failure through the shared fly check and then cancels the event. The report label is a constant
 * that the static initializer rebuilds once, when the class loads, by XORing each char of a
 * decoded string with a key that depends on the char's position.
 */
package xyz.taltefen.horizon.check.fly.handler;

import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class FlightAbilityCheck {
    /**
     * name is the label passed to the failure report and is assigned only in the static block;
     * check is the host that records failures.
     */
    private static final String name;private final FlyCheck check;

    public FlightAbilityCheck(FlyCheck check) {
        this.check = check;
    }

    public void onAbility(AbilityEvent event) {
        final User user = event.getUser();

        // Players with server-granted flight may send this packet legitimately, so they return
        // early and the event stays uncancelled.
        if (user.getPlayer().getAllowFlight()) {
            return;
        }

        // The report uses no cancel action, a weight of 1 and an empty detail array, so the
        // cancellation comes only from the next line.
        check.fail(event, user, name, CancelAction.NOTHING, 1, new String[3 - 3]);
        event.setCancelled(true);
    }
    public static boolean flagged;
    static {
        int i = (int) ((long) -383778767 ^ -383778767),
                key = (int) ((long) 487896805 ^ 487896752);
        String allStrings = StringDecoder.xorWithKey("", 1555270374);

        if (flagged) throw null;

        char[] decryptionBuffer = allStrings.toCharArray();
        int n = decryptionBuffer.length;

        if (flagged) throw null;

        // Each char is XORed with the base key combined with one of seven values, chosen by the
        // index modulo a fixed period, so equal chars at different positions decode differently.
        while (n > i) {
            decryptionBuffer[i] ^= (char) (key ^
                    (
                            ((i % (int) ((long) 493739010 ^ 493739013)) == 0) ? (int) ((long) -1365649250 ^ -1365649273) :
                                    ((i % (int) ((long) 493739010 ^ 493739013)) == 1) ? (int) ((long) 1588483555 ^ 1588483549) :
                                            ((i % (int) ((long) 493739010 ^ 493739013)) == 2) ? (int) ((long) -1865910164 ^ -1865910196) :
                                                    ((i % (int) ((long) 493739010 ^ 493739013)) == 3) ? (int) ((long) -566685306 ^ -566685293) :
                                                            ((i % (int) ((long) 493739010 ^ 493739013)) == 4) ? (int) ((long) -405958510 ^ -405958430) :
                                                                    ((i % (int) ((long) 493739010 ^ 493739013)) == 5) ? (int) ((long) 271857300 ^ 271857312) :
                                                                            (int) ((long) -128442216 ^ -128442186)
                    )
            );

            i++;
        }

        // Interning lets equal labels share one instance.
        name = new String(decryptionBuffer).intern();
    }
}
