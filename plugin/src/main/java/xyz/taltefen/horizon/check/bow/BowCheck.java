/*
 * Compares the force of each bow shot against a force predicted from how long the bow was drawn.
 * Interact events on a bow record the draw start and, on release, store an expected force in the
 * user's fast-use data. The later shoot event reads that stored value, so start and release must
 * arrive before the shot for the comparison to be current. A mismatch reports a failure to the
 * shared FastUseCheck, and past its threshold the player's held slot is moved.
 */
package xyz.taltefen.horizon.check.bow;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

import xyz.taltefen.horizon.check.fastuse.FastUseCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.NmsUtil;

public class BowCheck {

    private final FastUseCheck check;
    public static boolean disabled;
    /**
     * Filled once by the static block and read at indexes 0 to 2 as message prefixes in
     * handleBowEvent.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        // Packed source: the first entry has a fixed length, every later one is prefixed by its length.
        String packed = StringDecoder.xorWithKey("", -678815158);
        int length = 2;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(Math.min(start, packed.length()), Math.min(start + length, packed.length())).toCharArray();
            // Each character is XORed with one of seven fixed keys chosen by its position mod 7,
            // and the key cycle restarts at position zero for every segment.
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 101;
                        break;
                    case 4:
                        key = 103;
                        break;
                    case 5:
                        key = 37;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            strings[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                break;
            }
            // The character after a segment is read as the next segment's length, so start then
            // skips past it.
            length = packed.charAt(start);
            start++;
        }
        decodedStrings = strings;
    }

    public BowCheck(FastUseCheck check) {
        this.check = check;
    }

    /**
     * True when any stack of the given material is in the player's inventory.
     */
    private static boolean hasItem(Player player, Material material) {
        return player.getInventory().contains(material);
    }

    /**
     * For example slot 3 becomes 4 and slot 8 becomes 7, so any current slot from 0 to 8 yields a
     * slot in that range.
     */
    private static void shiftHeldItemSlot(Player player) {
        PlayerInventory inv = player.getInventory();
        // Move to the next slot, or to slot 7 when already on the last one
        inv.setHeldItemSlot(player.getInventory().getHeldItemSlot() + 1 > 8 ? 7 : player.getInventory().getHeldItemSlot() + 1);
    }

    public void handleBowEvent(Event event) {
        if (event instanceof InteractItemEvent) {
            InteractItemEvent pa = (InteractItemEvent) event;
            User user = pa.getUser();
            Player player = user.getPlayer();
            Material type = pa.getItem().getType();
            if (type == Material.BOW) {
                // Without arrows outside creative the draw is ignored, leaving any earlier start
                // time and expected force untouched.
                if (!MaterialUtil.ARROW.stream().anyMatch(material -> hasItem(player, material)) && player.getGameMode() != GameMode.CREATIVE) {
                    return;
                }
                if (pa.getInteractType() == InteractItemEvent.InteractType.START_USE_ITEM) {
                    // Timer slot 1 is the same one getElapsed(1) reads on release.
                    user.getFastUseData().markTime(1);
                } else if (pa.getInteractType() == InteractItemEvent.InteractType.RELEASE_USE_ITEM) {
                    // Charge time in ticks plus 3, as a fraction of 20 ticks
                    float percentage = (int) (user.getFastUseData().getElapsed(1) * 20L / 1000L + 3L) / 20.0F;
                    // For example 500 ms gives 10 ticks, plus 3 is 13, so percentage is 0.65 and f
                    // is (0.4225 + 1.3) / 3, about 0.574; from 1000 ms percentage is 1.15 and f is
                    // about 1.21, clamped to 1.0.
                    float f = (percentage * percentage + percentage * 2.0F) / 3.0F;
                    if (f > 1.0F) {
                        f = 1.0F;
                    }
                    user.getFastUseData().expectedBowForce = f;
                }
            }
            return;
        } else if (!(event instanceof PlayerShootBowEvent)) {
            return;
        }
        PlayerShootBowEvent pa = (PlayerShootBowEvent) event;
        User user = pa.getUser();
        Player player = user.getPlayer();
        // For example a shot at 1.0 against an expected 0.574 differs by 0.426, over the 0.25
        // tolerance, so it fails, while 0.7 passes.
        float force = pa.getForce();
        // Set by the last release and not reset here, so a shot without a fresh release is
        // compared against the previous draw.
        float lastForce = user.getFastUseData().expectedBowForce;
        // Compare the shot force with the force expected from the charge time
        if (Math.abs(force - lastForce) > 0.25) {
            // Violate.
            check.fail(pa, user, decodedStrings[1], CancelAction.CANCEL_EVENT, 1.0F, decodedStrings[2] + force, decodedStrings[0] + lastForce);
            // The slot is moved only once the user's violations pass the check's threshold, and
            // the move is deferred through NmsUtil's execute.
            if (check.exceedsThreshold(user)) {
                NmsUtil.getInstance().execute(() -> shiftHeldItemSlot(player));
            }
        } else {
            // A matching shot lowers the user's violation level instead.
            check.decayViolation(user);
        }
    }
}
