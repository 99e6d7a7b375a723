/*
 * Checks that the force of each bow shot matches how long the bow was drawn. On a bow interact,
 * `handleInteract` stamps timer slot 1 in the user's fast-use data when the draw starts, and on
 * release turns the elapsed time into an expected force stored in `expectedBowForce`. The later
 * shoot event compares its real force with that stored value: a gap above 0.25 fails the check,
 * and past the violation threshold the held slot is moved on the task runner of `NmsUtil`. The
 * static `flagValue` and `halted` switch between these paths.
 */
package xyz.taltefen.horizon.check.bow;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.NmsUtil;

public class BowShootCheck {

    /**
     * When set while `flagValue` is false, `handleInteract` and the wrap-around branch of
     * `resetHeldSlot` throw a NullPointerException through `throw null`.
     */
    public static boolean halted;
    public static boolean flagValue;
    private final Check check;
    /**
     * Filled once by the static block: index 0 is the fail reason, and indexes 2 and 1 prefix the
     * actual and expected force in the fail details.
     */
    private static final String[] strings;

    static {
        // Decodes the message strings, packed as length-prefixed parts
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = StringDecoder.xorWithKey("", 485247645);
        int length = data.length();
        int partLength = 7;
        int index = -1;
        while (true) {
            index++;
            // Each part is cut from the current index; `Math.min` clamps both ends so a short
            // final part gives a shorter array instead of an exception.
            char[] chars = data.substring(Math.min(index, length), Math.min(index + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 22;
                        break;
                    case 3:
                        key = 32;
                        break;
                    case 4:
                        key = 29;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 29;
                        break;
                }
                // Each char is XORed with a key chosen by its position in the part, modulo 7.
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index >= length) {
                break;
            }
            // After the first part, the char just past each part holds the length of the next one.
            partLength = data.charAt(index);
        }
        strings = decoded;
    }

    public BowShootCheck(Check check) {
        this.check = check;
    }

    public void handleInteract(Event event) {
        // A set flag skips the interact handling and the force comparison
        boolean bypass = flagValue;
        if (!bypass && halted) {
            throw null;
        }
        Event event0;
        if (bypass) {
            if (!(event instanceof InteractItemEvent)) {
                return;
            }
            event0 = event;
        } else if (event instanceof InteractItemEvent) {
            InteractItemEvent e = (InteractItemEvent) event;
            // Interacts with an empty hand carry no item type, so they end here.
            if (e.getItem() == null) return;
            User user = e.getUser();
            Player player = user.getPlayer();
            Material type = e.getItem().getType();
            // Only a bow counts, and only if the inventory holds some arrow type from
            // `MaterialUtil.ARROW` or the player is in creative, where no arrow is needed.
            if (type == Material.BOW
                    && (MaterialUtil.ARROW.stream().anyMatch(material -> hasArrow(player, material))
                        || player.getGameMode() == GameMode.CREATIVE)) {
                if (e.getInteractType() == InteractItemEvent.InteractType.START_USE_ITEM) {
                    // Timer slot 1 holds the draw start; the release branch reads it with
                    // `getElapsed(1)`.
                    user.getFastUseData().markTime(1);
                } else if (e.getInteractType() == InteractItemEvent.InteractType.RELEASE_USE_ITEM) {
                    // Draw time in milliseconds to ticks, then to the expected bow force
                    float drawTime = (int) (user.getFastUseData().getElapsed(1) * 20L / 1000L + 3L) / 20.0F;
                    float expectedForce = (drawTime * drawTime + drawTime * 2.0F) / 3.0F;
                    // Full force is 1.0; for example 1000 ms gives 23 ticks, 1.15 s and a raw
                    // force of about 1.21, which is clamped.
                    if (expectedForce > 1.0F) {
                        expectedForce = 1.0F;
                    }
                    user.getFastUseData().expectedBowForce = expectedForce;
                }
            }
            // Interact events end here in this branch, so only shoot events reach the comparison
            // below.
            return;
        } else {
            if (!(event instanceof PlayerShootBowEvent)) {
                return;
            }
            event0 = event;
        }
        PlayerShootBowEvent event1 = (PlayerShootBowEvent) event0;
        User user1 = event1.getUser();
        Player player1 = user1.getPlayer();
        float force = event1.getForce();
        // The expected force from the last release; it stays unchanged until another bow release
        // is seen.
        float lastForce = user1.getFastUseData().expectedBowForce;
        double forceChange = Math.abs(force - lastForce);
        if (bypass) {
            if (forceChange == 0.25) {
                return;
            }
            NmsUtil.getInstance().execute(() -> resetHeldSlot(player1));
            check.decayViolation(user1);
            return;
        }
        // Example: expected 0.574 and actual 1.0 differ by about 0.43, which fails; a gap of
        // exactly 0.25 passes and decays instead.
        if (forceChange > 0.25) {
            check.fail(event1, user1, strings[0], CancelAction.CANCEL_EVENT, 1.0F, strings[2] + force, strings[1] + lastForce);
            // The slot change is queued only once the user's violations pass the check's
            // threshold, not on every failure.
            if (this.check.exceedsThreshold(user1)) {
                NmsUtil.getInstance().execute(() -> resetHeldSlot(player1));
            }
            return;
        }
        // Shots within tolerance lower the user's violation level.
        this.check.decayViolation(user1);
    }

    /**
     * Moves the held hotbar slot one to the right, forcing the player off the bow they are
     * holding.
     */
    private static void resetHeldSlot(Player player) {
        boolean bypass = flagValue;
        PlayerInventory inventory = player.getInventory();
        int nextSlot = player.getInventory().getHeldItemSlot() + 1;
        int heldSlot;
        if (bypass) {
            heldSlot = nextSlot + 8;
        } else if (nextSlot <= 8) {
            heldSlot = player.getInventory().getHeldItemSlot() + 1;
        } else {
            if (halted) {
                throw null;
            }
            // Hotbar slots run 0 to 8, so holding slot 8 gives `nextSlot` 9 and the player is put
            // on slot 7.
            heldSlot = 7;
        }
        inventory.setHeldItemSlot(heldSlot);
    }

    /**
     * Matches any stack of the given material anywhere in the player's inventory, not only in the
     * hotbar.
     */
    private static boolean hasArrow(Player player, Material material) {
        return player.getInventory().contains(material);
    }
}
