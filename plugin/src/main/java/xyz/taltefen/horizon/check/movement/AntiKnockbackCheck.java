/*
 * Flags players whose movement events report ignored knockback. checkEvent skips cancelled events
 * and passes the rest to evaluateDragback. That method acts only on a MoveEvent with knockback
 * ignored, and only after the player's violation buffer accepts a record for this check type. It
 * then punishes using a message built once in the static initializer.
 */
package xyz.taltefen.horizon.check.movement;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.data.data.DragbackData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;

public class AntiKnockbackCheck extends Check {
    /**
     * Set once during class initialization and passed through DragbackData.decode as an argument
     * to punish.
     */
    private static final String text;
    public static boolean guard;

    static {
        // the stored message is masked with a rotating seven-step XOR key
        final char[] chars = StringDecoder.xorWithKey("", -2111285024).toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            // The mask cycles with the index, so index 8 gives 8 % 7 = 1 and mask 42, while
            // remainder 6 falls to the default branch.
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        text = new String(chars).intern();
    }

    @Override
    public boolean checkPlayer(final Event event, final PlayerData playerData) {
        // Returns true for every input; all flagging happens in checkEvent.
        return true;
    }

    public AntiKnockbackCheck() {
        super(CheckType.ANTIKNOCKBACK);
    }

    @Override
    public boolean checkEvent(final Event event) {
        final PlayerData data = event.getPlayerData();
        // A cancelled event returns false without being evaluated.
        if (!event.isCancelled()) {
            if (!this.evaluateDragback(event, data)) {
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean evaluateDragback(final Event event, final PlayerData data) {
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        if (!((MoveEvent) event).isKnockbackIgnored()) {
            return false;
        }
        // Punishment happens only when record returns true for arguments 2 and 2000L; a false
        // result returns without punishing.
        if (!data.getViolationBuffer().record(this.getCheckType(), 2, 2000L)) {
            return false;
        }
        this.punish(data, null, DragbackData.decode(AntiKnockbackCheck.text), null, 1, new String[0]);
        return true;
    }
}
