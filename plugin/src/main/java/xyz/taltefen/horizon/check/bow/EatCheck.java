/*
 * Flags players who finish eating sooner than a configured time after they start using an item.
 * When a start-use interaction arrives, the user's fast-use timer slot 0 is stamped. When the eat
 * event arrives, the elapsed time is read from that same slot and compared with eatTimeLimit. A
 * shorter time is reported to the parent FastUseCheck. Once the parent says the user's threshold
 * is exceeded, a held-slot change is scheduled. The config keys and the failure text come from the
 * string table built in the static initializer, so that table must exist before the constructor
 * runs.
 */
package xyz.taltefen.horizon.check.bow;

import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

import xyz.taltefen.horizon.check.fastuse.FastUseCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerEatEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class EatCheck {
    /**
     * Table filled once by the static initializer; the constructor reads entries 2 and 3 and
     * onEvent reads entries 0 and 1.
     */
    private static final String[] strings;

    public static boolean disabled;

    /**
     * Parent check that reads config, records failures and judges the user's threshold.
     */
    private final FastUseCheck check;

    /**
     * Minimum time expected between the start-use mark and the eat event, in the units returned by
     * getElapsed.
     */
    private final long eatTimeLimit;

    // Decodes the packed string table used by this check.
    static {
        String[] decoded = new String[-676780321 ^ -676780325];
        java.util.Arrays.fill(decoded, "");
        int index = 1929334367 ^ 1929334367;
        String packed;
        int packedLength = (packed = StringDecoder.xorWithKey("", 2081768811)).length();
        int segmentLength = -6711037 ^ -6711036;
        int offset = -637493128 ^ 637493127;
        // Each pass cuts a segment from the packed source, transforms every char, stores the
        // interned result and reads the next segment's length from the char right after it.
        outer:
        while (true) {
            int segmentKey = -572522186 ^ -572522150;
            offset++;
            // Both ends are clamped to packedLength, so a length near the end of the source yields
            // a shorter segment and never an out-of-range substring.
            String segment = packed.substring(Math.min(offset, packedLength), Math.min(offset + segmentLength, packedLength));
            int phase = -1191867434 ^ 1191867433;
            if (disabled) throw null;
            while (true) {
                int currentPhase = phase;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int currentKey = segmentKey;
                int pos = -992223934 ^ -992223934;
                if (disabled) throw null;
                while (true) {
                    if (charCount <= pos) {
                        String value = new String(chars).intern();
                        // The phase decides what happens when a source runs out: either decoding
                        // restarts on a second packed source, or the finished table is published
                        // into strings.
                        switch (currentPhase) {
                            case 0:
                                decoded[index++] = value;
                                if ((offset += segmentLength) < packedLength) {
                                    // The char following a segment holds the next segment's
                                    // length, so the loop reads length, segment, length, segment
                                    // until the offset passes the end.
                                    segmentLength = packed.charAt(offset);
                                    if (disabled) throw null;
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[index++] = value;
                                if ((offset += segmentLength) < packedLength) {
                                    segmentLength = packed.charAt(offset);
                                    if (disabled) throw null;
                                    continue outer;
                                }
                                packedLength = (packed = StringDecoder.xorWithKey("", 629623315)).length();
                                segmentLength = 1125824050 ^ 1125824053;
                                offset = 428374855 ^ -428374856;
                                break;
                        }
                        segmentKey = -758144736 ^ -758144725;
                        offset++;
                        segment = packed.substring(Math.min(offset, packedLength), Math.min(offset + segmentLength, packedLength));
                        phase = 973622863 ^ 973622863;
                        if (disabled) throw null;
                        break;
                    }
                    char c = chars[pos];
                    int mask;
                    // The mask is picked by the char's position within the segment, so equal chars
                    // at different positions are transformed differently.
                    switch (pos % (-364061759 ^ -364061754)) {
                        case 0:
                            mask = -1862130096 ^ -1862130091;
                            if (disabled) throw null;
                            break;
                        case 1:
                            mask = 2047656815 ^ 2047656747;
                            if (disabled) throw null;
                            break;
                        case 2:
                            mask = -1522941510 ^ -1522941535;
                            if (disabled) throw null;
                            break;
                        case 3:
                            mask = -1689766582 ^ -1689766624;
                            if (disabled) throw null;
                            break;
                        case 4:
                            mask = -457046714 ^ -457046739;
                            if (disabled) throw null;
                            break;
                        case 5:
                            mask = -791052064 ^ -791052096;
                            if (disabled) throw null;
                            break;
                        default:
                            mask = 371160056 ^ 371160000;
                            break;
                    }
                    chars[pos] = (char) (c ^ (currentKey ^ mask));
                    pos++;
                }
            }
        }
    }

    public EatCheck(FastUseCheck parentCheck) {
        String key = UseItemCheck.getKey();
        this.check = parentCheck;
        // The limit is read once here, so later config changes do not reach an existing instance.
        this.eatTimeLimit = parentCheck.getConfigHandler(strings[2]).getValue(1310, strings[3]);
        if (key == null) {
            return;
        }
        Event.setFlags(new String[4]);
    }

    public void onEvent(Event event) {
        String key = UseItemCheck.getKey();
        if (key != null) {
            if (!(event instanceof InteractItemEvent))
                return;
        } else {
            // Item use only records when eating started.
            if (event instanceof InteractItemEvent) {
                if (disabled) throw null;
                InteractItemEvent iie = (InteractItemEvent) event;
                final User user = iie.getUser();

                // Only the start of an item use stamps the timer; other interaction types are
                // ignored.
                if (iie.getInteractType() == InteractItemEvent.InteractType.START_USE_ITEM) {
                    // Slot 0 pairs with getElapsed(0) in the eat branch; both must use the same
                    // slot for the measurement to hold.
                    user.getFastUseData().markTime(0);
                    if (disabled) throw null;
                }
                return;
            }
            if (disabled) throw null;
            if (!(event instanceof PlayerEatEvent))
                return;
        }
        PlayerEatEvent pee = (PlayerEatEvent) event;
        final User user = pee.getUser();
        final Player player = user.getPlayer();

        final long elapsed = user.getFastUseData().getElapsed(0);
        // With a limit of 1000 and an elapsed time of 800, cancel starts out true.
        boolean cancel = key != null ? elapsed != eatTimeLimit : elapsed < eatTimeLimit;
        if (key == null && cancel) {
            if (disabled) throw null;
            check.fail(pee, user, strings[0], CancelAction.CANCEL_EVENT, 1.0F,
                    new String[]{strings[1] + elapsed});
            // One failure does not act alone; cancel is replaced by the parent's threshold
            // verdict, so the slot reset waits until enough failures have built up.
            cancel = check.exceedsThreshold(user);
            if (disabled) throw null;
        }
        if (cancel) {
            // player is captured before scheduling, so the lambda does not depend on the event
            // object when it runs.
            NmsUtil.getInstance().execute(() -> {
                resetHeldItemSlot(player);
            });
            if (disabled) throw null;
        }
    }

    /**
     * Moves the selection one hotbar slot to the right so the player no longer holds the item that
     * was being eaten.
     */
    private static void resetHeldItemSlot(Player player) {
        String key = UseItemCheck.getKey();
        PlayerInventory inv = player.getInventory();
        int next = player.getInventory().getHeldItemSlot() + 1;
        int slot;
        if (key != null) {
            slot = next + 8;
        } else if (next > 8) {
            if (disabled) throw null;
            slot = 7;
            if (disabled) throw null;
        } else {
            slot = player.getInventory().getHeldItemSlot() + 1;
        }
        inv.setHeldItemSlot(slot);
    }
}
