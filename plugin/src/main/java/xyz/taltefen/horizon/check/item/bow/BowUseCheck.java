/*
 * Estimates how hard a player drew a bow from the time between the start and release use actions,
 * and compares that with the force a bow charge event reports. A use event for a bow, with an
 * arrow in the inventory or in creative mode, resets counter timer 1 on start. On release it
 * stores a computed force in the counters' bowForce. A later bow charge event punishes and cancels
 * when its force is more than 0.25 above that stored value, and rewards otherwise.
 */
package xyz.taltefen.horizon.check.item.bow;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.item.ItemUseCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.BowChargeEvent;
import xyz.taltefen.horizon.event.combat.UseAction;
import xyz.taltefen.horizon.event.combat.UseItemEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.ItemTypes;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class BowUseCheck extends Check {

    private static final String[] STRINGS;

    static {
        // Decodes the string table; every entry after the first is preceded by its length
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String encoded = StringDecoder.decryptString("", 237155944);
        int length = encoded.length();
        int partLength = 2;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0x36;
                        break;
                    case 1:
                        key = 0x74;
                        break;
                    case 2:
                        key = 0x6e;
                        break;
                    case 3:
                        key = 0x72;
                        break;
                    case 4:
                        key = 0x49;
                        break;
                    case 5:
                        key = 0x69;
                        break;
                    default:
                        key = 0x2a;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index++] = new String(chars).intern();
            if ((offset += partLength) >= length) {
                STRINGS = strings;
                break;
            }
            partLength = encoded.charAt(offset);
        }
    }

    public BowUseCheck(ItemUseCheck parent) {
        super(parent, 0.99F);
    }

    /**
     * True when the inventory holds the given material; anyMatch calls it once per arrow type and
     * stops at the first hit.
     */
    private static boolean containsArrow(Player player, Material material) {
        return player.getInventory().contains(material);
    }

    public void handleUse(Event event) {
        if (event instanceof UseItemEvent) {
            final UseItemEvent useItemEvent = (UseItemEvent) event;
            // Use events with no item stack are dropped here, before getType is called on the
            // stack.
            if (useItemEvent.getItemStack() == null) {
                return;
            }

            final PlayerData data = useItemEvent.getData();
            final Player player = data.getPlayer();
            final Material itemType = useItemEvent.getItemStack().getType();

            if (!ItemTypes.BOW.contains(itemType)) {
                return;
            }

            final boolean hasArrow = ItemTypes.ARROW.stream().anyMatch(material -> containsArrow(player, material));
            final boolean isCreative = player.getGameMode() == GameMode.CREATIVE;
            // With no arrow and not in creative, the timer and bowForce stay as they were, so a
            // later charge event is compared against whatever was stored before.
            if (!hasArrow && !isCreative) {
                return;
            }

            if (useItemEvent.getAction() == UseAction.START_USE_ITEM) {
                data.getCounters().reset(1);
            } else if (useItemEvent.getAction() == UseAction.RELEASE_USE_ITEM) {
                // Charge time converted to ticks, then mapped onto the bow force curve
                int ticksCharged = (int) (data.getCounters().elapsed(1) * 20L / 1000L + 5L);
                final float x = ticksCharged / 20.0f;
                float force = ((x * x) + (x * 2.0F)) / 3.0F;
                // The force reaches 1.0 at x = 1, which is 20 ticks, so any elapsed value of 750
                // or more is capped here.
                force = Math.min(force, 1.0F);
                data.getCounters().bowForce = force;
            }
            return;
        }

        if (event instanceof BowChargeEvent) {
            final BowChargeEvent bowChargeEvent = (BowChargeEvent) event;
            final PlayerData data = bowChargeEvent.getData();
            final Player player = data.getPlayer();
            final float charge = bowChargeEvent.getForce();

            final float actual = data.getCounters().bowForce;

            // Only a reported force above the computed one counts. For example, 1.0 against 0.6875
            // gives 0.3125 and punishes, while any lower reported force is rewarded.
            final float diff = charge - actual;
            if (diff > 0.25) {
                String reason = STRINGS[2];
                MotionType motionType = MotionType.CANCEL_EVENT;
                // The two info strings pair labels from the table with the reported charge and the
                // computed force, in that order.
                String[] info = {new StringBuilder().insert(0, STRINGS[1]).append(charge).toString(),
                        new StringBuilder().insert(0, STRINGS[0]).append(actual).toString()};
                this.punish(bowChargeEvent, data, reason, motionType, info);
            } else {
                reward(data);
            }
        }
    }
}
