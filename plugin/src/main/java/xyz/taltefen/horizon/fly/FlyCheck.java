/*
 * Registers five sub-checks with the Check2 base and routes each incoming Event2 to them. A
 * MovementEvent goes to the vertical-movement, player-action, FlightCheck2 and fall-speed checks
 * in that order, and a MoveEvent goes to FlightCheck alone. Each call runs only where canBypass,
 * given one of five keys, returns true. The keys are decoded once, in the static initializer,
 * before any instance exists. FlightCheck2 keeps per-player state, which onPlayerQuit drops by
 * UUID.
 */
package xyz.taltefen.horizon.fly;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.check.flight.FallSpeedCheck;
import xyz.taltefen.horizon.check.flight.FlightCheck;
import xyz.taltefen.horizon.check.flight.FlightCheck2;
import xyz.taltefen.horizon.check.flight.PlayerActionCheck;
import xyz.taltefen.horizon.check.flight.VerticalMovementCheck;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.combat.MoveEvent;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class FlyCheck extends Check2 {

    /**
     * The field names do not follow the types. rotationHandler holds the FallSpeedCheck,
     * jumpHandler the VerticalMovementCheck, velocityHandler the FlightCheck2, glideHandler the
     * FlightCheck and flyHandler the PlayerActionCheck.
     */
    private final FallSpeedCheck rotationHandler;
    private final VerticalMovementCheck jumpHandler;
    private final FlightCheck2 velocityHandler;
    private final FlightCheck glideHandler;
    private final PlayerActionCheck flyHandler;
    public static boolean enabled;
    public static boolean tamperFlag;
    /**
     * Five keys. check reads keys[4] for the vertical check, [0] for player action, [1] for
     * FlightCheck2, [2] for fall speed and [3] for FlightCheck.
     */
    private static final String[] keys;

    public FlyCheck() {
        super(CheckType.FLY);
        boolean flag = enabled;
        // Each sub-check gets this check as its parent. Assigning inline means the instance passed
        // to addTracker is the same one check calls directly.
        addTracker(glideHandler = new FlightCheck(this));
        addTracker(flyHandler = new PlayerActionCheck(this));
        addTracker(jumpHandler = new VerticalMovementCheck(this));
        addTracker(velocityHandler = new FlightCheck2(this));
        addTracker(rotationHandler = new FallSpeedCheck(this));
        if (flag) {
            Event2.counter++;
        }
    }

    @Override
    public void onPlayerQuit(UUID uuid) {
        // Only FlightCheck2 is told about the quit. The other sub-checks get no removal call from
        // here.
        velocityHandler.removePlayer(uuid);
    }

    @Override
    public void check(Event2 event2) {
        boolean flag = enabled;
        // Any Event2 that is neither a MovementEvent nor a MoveEvent reaches no sub-check.
        if (event2 instanceof MovementEvent) {
            if (canBypass(event2.getPlayer(), keys[4])) {
                if (tamperFlag) {
                    throw null;
                }
                jumpHandler.check((MovementEvent) event2);
                if (tamperFlag) {
                    throw null;
                }
            }
            if (canBypass(event2.getPlayer(), keys[0])) {
                flyHandler.check((MovementEvent) event2);
                if (tamperFlag) {
                    throw null;
                }
            }
            if (canBypass(event2.getPlayer(), keys[1])) {
                velocityHandler.onMove((MovementEvent) event2);
                if (tamperFlag) {
                    throw null;
                }
            }
            if (canBypass(event2.getPlayer(), keys[2])) {
                rotationHandler.onMove((MovementEvent) event2);
                // Returns at once, so a MovementEvent that passes the fall-speed gate skips the
                // steps after the if-else.
                return;
            }
        } else if (event2 instanceof MoveEvent) {
            if (canBypass(event2.getPlayer(), keys[3])) {
                if (tamperFlag) {
                    throw null;
                }
                glideHandler.check((MoveEvent) event2);
                if (tamperFlag) {
                    throw null;
                }
            }
        }
        if (Event2.counter != 0) {
            if (flag) {
                if (tamperFlag) {
                    throw null;
                }
                enabled = false;
            } else
                enabled = true;
        }
    }

    static {
        // The keys come from two encoded strings; the first part of each has a fixed
        // length, every following part is prefixed by a char holding its length.
        String[] skey = new String[5];
        // Every slot starts as an empty string, so a slot the loop never reaches is still
        // non-null.
        java.util.Arrays.fill(skey, "");
        int idx = 0;
        String key = StringDecoder.decryptString("", 1596946819);
        int len = key.length();
        int siz = 6;
        int i = -1;
        boolean secondPart = false;
        loop:
        while (true) {
            // i is incremented first. Starting at -1, the first part begins at index 0. Example
            // with the first part's size 6: it reads chars 0 to 5, then i += siz lands on 6, where
            // the next part's length char is read. The next increment moves to 7, where that part
            // starts.
            i++;
            // Math.min clamps both ends to len, so a length that runs past the end gives a shorter
            // part instead of an exception.
            String sub = key.substring(Math.min(i, len), Math.min(i + siz, len));
            if (tamperFlag) {
                throw null;
            }
            char[] arr = sub.toCharArray();
            int length = arr.length;
            for (int index = 0; index < length; index++) {
                // Each char is XORed with a byte picked by its index within the part modulo 7, so
                // the byte cycle restarts with every part.
                switch (index % 7) {
                    case 0 -> {
                        arr[index] = (char) (arr[index] ^ 0x7C);
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    case 1 -> {
                        arr[index] = (char) (arr[index] ^ 0x35);
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    case 2 -> {
                        arr[index] = (char) (arr[index] ^ 0x10);
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    case 3 -> {
                        arr[index] = (char) (arr[index] ^ 0x13);
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    case 4 -> {
                        arr[index] = (char) (arr[index] ^ 0x55);
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    case 5 -> {
                        arr[index] = (char) (arr[index] ^ 0x68);
                        if (tamperFlag) {
                            throw null;
                        }
                    }
                    default -> {
                        arr[index] = (char) (arr[index] ^ 0x48);
                    }
                }
            }
            // idx grows by one per part, so the two strings together must hold at most five parts
            // or the array overflows. intern makes each key share identity with equal string
            // constants.
            skey[idx++] = new String(arr).intern();
            i += siz;
            if (i < len) {
                siz = key.charAt(i);
                if (tamperFlag) {
                    throw null;
                }
            } else if (secondPart) {
                break loop;
            } else {
                key = StringDecoder.decryptString("", -988446669);
                len = key.length();
                siz = 7;
                i = -1;
                secondPart = true;
            }
        }
        keys = skey;
    }
}
