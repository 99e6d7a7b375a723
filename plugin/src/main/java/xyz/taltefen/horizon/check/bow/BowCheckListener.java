/*
 * Checks a bow shot's force against how long the client held the draw. An item-use start on a bow
 * records a timestamp, and the release turns the elapsed time into an expected force. The later
 * shoot event compares the reported force with that value. A gap over 0.25 records a violation
 * with cancellation requested, and past the check's threshold the player's held slot is moved;
 * matching shots decay the violation instead. The expected force is kept on the user's fast-use
 * data between the release and the shoot event.
 */
package xyz.taltefen.horizon.check.bow;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

import xyz.taltefen.horizon.check.fastuse.FastUseCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class BowCheckListener {

    /**
     * In the shown code it is only read in the static initializer, which throws when it is true.
     */
    public static boolean decoyFlag;

    /**
     * Supplies failure reporting, the threshold test and violation decay for the shoot branch.
     */
    private final FastUseCheck check;

    public void handle(Event event) {
        if (event instanceof InteractItemEvent) {
            InteractItemEvent packet = (InteractItemEvent) event;
            // Interactions that carry no item are ignored.
            if (packet.getItem() == null) return;

            User user = packet.getUser();
            Player player = user.getPlayer();

            Material type = packet.getItem().getType();
            // Only bows count, and only when some arrow material is in the inventory or the player
            // is in creative mode.
            boolean arrow = MaterialUtil.BOW.contains(type)
                    && (MaterialUtil.ARROW.stream().anyMatch(material -> hasMaterial(player, material))
                    || player.getGameMode() == GameMode.CREATIVE);

            if (!arrow) return;

            if (packet.getInteractType() == InteractItemEvent.InteractType.START_USE_ITEM) {
                // Timer slot 1 marks when drawing began, and the release branch reads the same
                // slot.
                user.getFastUseData().markTime(1);
            } else if (packet.getInteractType() == InteractItemEvent.InteractType.RELEASE_USE_ITEM) {
                // 根据拉弓时长计算预期力度
                float force = (int) (user.getFastUseData().getElapsed(1) * 20L / 1000L + 3L) / 20.0F;
                // The line above turns elapsed milliseconds into ticks (×20/1000), adds 3,
                // truncates and divides by 20; this line applies (f²+2f)/3. For 500 ms: 10+3=13,
                // 13/20=0.65, then (0.4225+1.3)/3≈0.574.
                force = (force * force + force * 2.0F) / 3.0F;
                // Long draws overshoot: 1000 ms gives 23/20=1.15 and (1.3225+2.3)/3≈1.21, so the
                // force is capped at 1.
                if (force > 1.0F) {
                    force = 1.0F;
                }
                // Read back by the shoot branch, so it holds the value from the most recent
                // release.
                user.getFastUseData().expectedBowForce = force;
            }
        } else if (event instanceof PlayerShootBowEvent) {
            PlayerShootBowEvent packet = (PlayerShootBowEvent) event;

            User user = packet.getUser();
            Player player = user.getPlayer();
            float force = packet.getForce();
            float expectedForce = user.getFastUseData().expectedBowForce;
            // The allowed gap is 0.25 either way; an expected 0.574 against a reported 1.0 differs
            // by about 0.426 and fails.
            if (Math.abs(force - expectedForce) > 0.25D) {
                // The first message is the failure reason, and the other two prefix the reported
                // and expected force in the details.
                check.fail(packet, user, messages[0], CancelAction.CANCEL_EVENT, 1.0F,
                        new String[]{messages[1] + force, messages[2] + expectedForce});
                // Below the threshold only the violation is recorded; past it the held slot is
                // changed through NmsUtil's executor.
                if (!check.exceedsThreshold(user)) {
                    return;
                }
                // 切换手持槽位
                NmsUtil.getInstance().execute(() -> cycleHeldSlot(player));
            } else {
                // Shots within tolerance lower the accumulated violation level.
                check.decayViolation(user);
            }
        }
    }

    private static boolean hasMaterial(Player player, Material material) {
        // True if any inventory stack has this material.
        return player.getInventory().contains(material);
    }

    private static void cycleHeldSlot(Player player) {
        final PlayerInventory inv = player.getInventory();
        // Moves to the next hotbar slot, but from the last slot (8) it steps back to 7 instead of
        // wrapping, so the slot always changes; for example, 3 becomes 4.
        final int slot = inv.getHeldItemSlot() + 1 > 8 ? 7 : inv.getHeldItemSlot() + 1;
        inv.setHeldItemSlot(slot);
    }

    /**
     * Set once by the static initializer; index 0 is the failure text, and 1 and 2 are detail
     * prefixes.
     */
    private static final String[] messages;

    private static ClassCastException rethrow(ClassCastException exception) {
        return exception;
    }

    // 解码消息字符串
    static {
        // Holds three entries, and each decoded chunk of the source string fills the next one.
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        // o is the next free index in strings.
        int o = 0;
        String string = StringDecoder.xorWithKey("", -468601646);
        int m = string.length();
        // The first chunk is 7 chars long. After each chunk, the char at k gives the next chunk's
        // length, and the k++ at the loop head steps past that length char.
        int n = 7;
        int k = -1;
        while (true) {
            int i = 125;
            k++;
            // Math.min keeps both bounds inside the string, so a short final chunk is clipped
            // rather than throwing.
            String string2 = string.substring(Math.min(k, m), Math.min(k + n, m));
            int i2 = -1;
            if (decoyFlag) {
                throw null;
            }
            char[] charArray = string2.toCharArray();
            char[] cArray = charArray;
            int n2 = charArray.length;
            int n3 = i;
            int j = 0;
            if (decoyFlag) {
                throw null;
            }
            while (n2 > j) {
                char[] cArray2 = cArray;
                int n4 = n3;
                int n5 = j;
                char c = cArray2[n5];
                int n6;
                // Each char is XORed with 125 and with a constant chosen by its position modulo 7,
                // so the key pattern repeats every seven chars.
                switch (j % 7) {
                    case 0: {
                        n6 = 53;
                        if (decoyFlag) {
                            throw null;
                        }
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                        break;
                    }
                    case 1: {
                        n6 = 29;
                        if (decoyFlag) {
                            throw null;
                        }
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                        break;
                    }
                    case 2: {
                        n6 = 33;
                        if (decoyFlag) {
                            throw null;
                        }
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                        break;
                    }
                    case 3: {
                        n6 = 2;
                        if (decoyFlag) {
                            throw null;
                        }
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                        break;
                    }
                    case 4: {
                        n6 = 106;
                        if (decoyFlag) {
                            throw null;
                        }
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                        break;
                    }
                    case 5: {
                        n6 = 113;
                        if (decoyFlag) {
                            throw null;
                        }
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                        break;
                    }
                    default: {
                        n6 = 79;
                        cArray2[n5] = (char) (c ^ (n4 ^ n6));
                        ++j;
                    }
                }
                if (!(decoyFlag ^ true)) continue;
            }
            // The decoded chunk is interned and stored in order.
            String string3 = new String(cArray).intern();
            int n7 = n2;
            if (decoyFlag) {
                throw null;
            }
            strings[o++] = string3;
            k += n;
            // Decoding stops once the offset reaches the end of the source.
            if (k >= m) break;
            n = string.charAt(k);
            if (!(decoyFlag ^ true)) continue;
        }
        // The array is published only after every chunk is decoded.
        messages = strings;
    }

    public BowCheckListener(FastUseCheck check) {
        this.check = check;
    }
}
