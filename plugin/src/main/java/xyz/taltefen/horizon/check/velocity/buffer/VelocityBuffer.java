/*
 * Turns move events into a decaying violation total for a velocity check. Each move either records
 * a violation or lets the user's total decay. The static mode selects between two rule sets. The
 * class key names the action whose weight each violation adds.
 */
package xyz.taltefen.horizon.check.velocity.buffer;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.velocity.VelocityCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;

public class VelocityBuffer extends BufferedCheck {
    public static boolean guard2;
    private static final String key;
    public static int mode;

    static {
        // Decodes the key used for the check lookups with a repeating XOR mask
        final char[] chars = StringDecoder.decryptString("", 1162585730).toCharArray();
        // Each character is XORed with one of seven masks, chosen by its position modulo 7; for
        // example, position 9 uses the mask for case 2.
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        key = new String(chars).intern();
    }

    public VelocityBuffer(final VelocityCheck velocityCheck) {
        // With a decay factor of 0.999, about 693 moves without a violation halve a user's total.
        super(velocityCheck, 0.999f);
    }

    public void handleMove(final MoveEvent moveEvent) {
        final int currentMode = VelocityBuffer.mode;
        final User user = moveEvent.getUser();
        boolean state = moveEvent.isHorizontalCollision();
        // In mode 0, a violation needs a horizontal collision by a user who is neither exempt nor
        // dead. If any of these tests fails, the total decays instead.
        if (currentMode == 0) {
            if (!state) {
                this.decay(user);
                return;
            }
            if (guard2) {
                throw null;
            }
            state = user.exempt;
            if (guard2) {
                throw null;
            }
            if (state) {
                this.decay(user);
                return;
            }
            if (guard2) {
                throw null;
            }
            state = user.getPlayer().isDead();
            if (guard2) {
                throw null;
            }
        }
        // Outside mode 0, state is still the raw collision flag, so a violation is recorded only
        // when the move has no horizontal collision.
        if (state) {
            this.decay(user);
            return;
        }
        this.addViolation(moveEvent, user, VelocityBuffer.key, CancelAction.NOTHING, new String[0]);
        // Mode 0 stops after recording. Other modes flip the shared Event.toggle flag and then
        // decay, so the newly raised total is multiplied by 0.999 within the same call.
        if (currentMode == 0) {
            return;
        }
        if (guard2) {
            throw null;
        }
        final int toggled;
        if (!Event.toggle) {
            toggled = 1;
        }
        else {
            if (guard2) {
                throw null;
            }
            toggled = 0;
        }
        Event.toggle = (toggled != 0);
        this.decay(user);
    }
}
