package xyz.taltefen.horizon.check.inventory.mapping;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.check.inventory.ChestStealerCheck;
import xyz.taltefen.horizon.event.bukkit.PlayerInvClickEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.data.ChestStealerData;
import xyz.taltefen.horizon.util.CancelAction;

/**
 * Flags items taken out of a container faster than a hand moves between slots. Quick takes of the
 * same material as the last one pass, as the client's shift double-click sends one per slot at once.
 */
public class ChestStealerProcessor {
    private static final long MIN_DELAY = 50L;
    private static final int MAX_FAST_TAKES = 2;
    private final ChestStealerCheck check;

    public ChestStealerProcessor(final ChestStealerCheck check) {
        this.check = check;
    }

    public void handleInvClick(final PlayerInvClickEvent event) {
        final ItemStack item = event.getClickedItem();
        if (event.getInventory() == null || item == null || item.getType() == Material.AIR) {
            return;
        }
        // Only the storage containers: chest, ender chest, dispenser, dropper.
        switch (InventoryEnumMaps.typeOrdinals[event.getInventory().getType().ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                return;
        }
        // Only the clicks that take the item out: hotbar swaps, pickups, shift-clicks.
        switch (InventoryEnumMaps.actionOrdinals[event.getAction().ordinal()]) {
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 18:
                break;
            default:
                return;
        }
        final User user = event.getUser();
        final ChestStealerData data = user.getChestStealerData();
        final long now = System.currentTimeMillis();
        final long delay = now - data.lastOpenTime;
        data.lastOpenTime = now;
        if (delay >= MIN_DELAY) {
            data.stealCount = 0;
        } else if (item.getType() != data.lastMaterial && ++data.stealCount > MAX_FAST_TAKES) {
            check.fail(event, user, ChestStealerCheck.checkName, CancelAction.CANCEL_EVENT, 1.0F, String.valueOf(delay));
        }
        data.lastMaterial = item.getType();
    }
}
