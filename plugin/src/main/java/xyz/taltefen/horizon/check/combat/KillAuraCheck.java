/*
 * Flags players whose sprint start and sprint stop arrive on the same server tick, then reports a
 * failure on their entity interactions while that mark is set. Action events record the tick of
 * each sprint start in the user's KillAuraData and compare it with the current tick on sprint
 * stop. Entity-use events only read the resulting flag. The check name passed to fail is decoded
 * once in the static initializer, and the static state integer is also read by MoveCheck.
 */
package xyz.taltefen.horizon.check.combat;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.data.KillAuraData;
import xyz.taltefen.horizon.util.CancelAction;

public class KillAuraCheck {
    /**
     * Decoded once at class load and interned, so every failure report shares the same string
     * instance.
     */
    private static final String checkName;

    static {
        if (guard() == 0) {
            setState(1798517805 ^ 1798517782);
        }
        int key = 438552945 ^ 438552854;
        String encoded = StringDecoder.xorWithKey("", -557679067);
        if (KillAuraCheck.tampered) {
            throw null;
        }
        // every character is xored with the key and a mask picked by its position
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % (626955832 ^ 626955839)) {
                case 0:
                    mask = -1697246956 ^ -1697246937;
                    break;
                case 1:
                    mask = -815111483 ^ -815111500;
                    break;
                case 2:
                    mask = -1970200992 ^ -1970200968;
                    break;
                case 3:
                    mask = -812284253 ^ -812284252;
                    break;
                case 4:
                    mask = -992599757 ^ -992599743;
                    break;
                case 5:
                    mask = 773545974 ^ 773545937;
                    break;
                default:
                    mask = -911490649 ^ -911490686;
                    break;
            }
            // XOR with key ^ mask is self-inverse, so the same loop both encodes and decodes.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        checkName = new String(chars).intern();
    }

    public static boolean tampered;
    /**
     * Static, so it is shared by every instance. MoveCheck.onEvent reads it through getState.
     */
    private static int state;

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        KillAuraCheck.state = state;
    }

    private final Check check;

    public KillAuraCheck(Check check) {
        this.check = check;
    }

    public void onEvent(Event e) {
        if (e instanceof ActionEvent) {
            if (tampered) {
                throw null;
            }

            ActionEvent event = (ActionEvent) e;
            User user = event.getUser();
            // Only START_SPRINT and STOP_SPRINT are handled. Any other action leaves KillAuraData
            // unchanged.
            switch (event.getAction()) {
                case START_SPRINT: {
                    // Overwritten on every sprint start, so only the latest start tick is
                    // compared.
                    user.getKillAuraData().lastTime = AsyncThread.currentTick;
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
                case STOP_SPRINT: {
                    // The flag is recomputed on every sprint stop. A later stop on a different
                    // tick from its start clears it again.
                    KillAuraData data = user.getKillAuraData();
                    // suspicious when both actions carry the same timestamp
                    data.suspicious = AsyncThread.currentTick == user.getKillAuraData().lastTime;
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
            }
            return;
        }

        if (e instanceof UseEntityEvent) {
            if (tampered) {
                throw null;
            }

            UseEntityEvent event = (UseEntityEvent) e;
            User user = event.getUser();
            // suspicious is not reset here, so every entity use fails until a sprint stop lands on
            // a tick different from its start.
            if (!user.getKillAuraData().suspicious) {
                return;
            }

            // Reported with CancelAction.NOTHING and weight 1.0, so the interaction is only
            // recorded, not cancelled.
            this.check.fail(event, user, checkName, CancelAction.NOTHING, 1.0F, new String[1650522007 ^ 1650522007]);
            if (tampered) {
                throw null;
            }
        }

    }

    /**
     * Returns one of two constants depending only on whether state is still zero. The static
     * initializer uses it to set state on class load.
     */
    public static int guard() {
        int state = getState();
        if (state == 0) {
            return 1926177740 ^ 1926177776;
        }
        return 2121590112 ^ 2121590112;
    }
}
