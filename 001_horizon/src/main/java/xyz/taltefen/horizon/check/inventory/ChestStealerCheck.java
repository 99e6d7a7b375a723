/*
 * Routes inventory click events to a ChestStealerHandler that the constructor creates and
 * registers. handleEvent drops every event that is not a PlayerInvClickEvent. Unless
 * ActionEvent.flag is set, it then asks checkPlayer, using checkLabel, whether to go on before
 * passing the click to the handler. checkLabel is built once in the static initializer by XORing
 * each character of a decoded string with a key picked by the character's position.
 */
package xyz.taltefen.horizon.check.inventory;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.inventory.click.ChestStealerHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerInvClickEvent;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class ChestStealerCheck extends Check {
    private static final String checkLabel;
    public static boolean abort;

    static {
        final String s = StringDecoder.decryptString("", -42325220);
        int i = (int) ((long) -1526014964 ^ 1526014963);
        final char[] charArray = s.toCharArray();
        for (int length = charArray.length, j = (int) ((long) 645377483 ^ 645377483); j < length; ++j) {
            final char c = charArray[j];
            int k = 0;
            // The key depends only on the character's index modulo a fixed divisor; remainders
            // without a case of their own fall to the default key.
            switch (j % (int) ((long) 724588284 ^ 724588283)) {
                case 0: {
                    k = (int) ((long) 26868932 ^ 26868886);
                    break;
                }
                case 1: {
                    k = (int) ((long) 2036252951 ^ 2036253005);
                    break;
                }
                case 2: {
                    k = (int) ((long) -2091231795 ^ -2091231751);
                    break;
                }
                case 3: {
                    k = (int) ((long) 465043051 ^ 465043056);
                    break;
                }
                case 4: {
                    k = (int) ((long) -1453777815 ^ -1453777818);
                    break;
                }
                case 5: {
                    k = (int) ((long) 1138755993 ^ 1138755979);
                    break;
                }
                default: {
                    k = (int) ((long) 1807281858 ^ 1807281894);
                    break;
                }
            }
            // The character is rewritten in place, so after the loop the array holds the finished
            // label.
            charArray[j] = (char) (c ^ k);
        }
        // Interned so the label shares one instance with equal strings in the JVM.
        checkLabel = new String(charArray).intern();
    }

    private final ChestStealerHandler chestStealerHandler;

    public ChestStealerCheck() {
        super(CheckType.CHESTSTEALER);
        // The flag is read before the handler is built, so the branch below acts on its value at
        // entry.
        final boolean flag = ActionEvent.flag;
        this.addHandler(this.chestStealerHandler = new ChestStealerHandler(this));
        if (!flag) {
            return;
        }
        // With both the toggle and abort set, throw null raises a NullPointerException, and
        // construction fails after the handler was already added.
        if (Event.toggle && abort) {
            throw null;
        }
        // flips the shared event toggle while the action flag is set
        Event.toggle = !Event.toggle;
    }

    @Override
    public void handleEvent(final Event event) {
        if (!(event instanceof PlayerInvClickEvent)) {
            return;
        }
        // the player check is skipped while the action flag is set
        if (!ActionEvent.flag) {
            if (abort) {
                throw null;
            }
            // A false result from checkPlayer ends handling without the handler seeing the click.
            if (!this.checkPlayer(event.getPlayer(), ChestStealerCheck.checkLabel)) {
                return;
            }
        }
        // The cast holds because every other event type returned at the first test.
        this.chestStealerHandler.handleClick((PlayerInvClickEvent) event);
    }
}
