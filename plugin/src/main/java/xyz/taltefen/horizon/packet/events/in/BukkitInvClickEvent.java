/*
 * Snapshot of an inventory click in Bukkit's own types: the inventory, the click action, the slot
 * type, the item and the slot number. All are fixed at construction, read through getters and
 * filed under the PACKET cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class BukkitInvClickEvent extends Event {
    @Getter
    private Inventory inventory;
    @Getter
    private InventoryAction action;
    @Getter
    private SlotType slotType;
    @Getter
    private ItemStack item;
    /**
     * Slot index exactly as passed in; no range check is made here.
     */
    @Getter
    private int slot;

    public BukkitInvClickEvent(final PlayerData playerData, final Inventory inventory, final InventoryAction action,
            final SlotType slotType, final ItemStack item, final int slot) {
        super(playerData, CancelType.PACKET);

        this.inventory = inventory;
        this.action = action;
        this.slotType = slotType;
        this.item = item;
        this.slot = slot;
    }
}
