/*
 * Holds an inventory click: the inventory, action, slot type, clicked item and slot index, each
 * returned by a getter. The constructor also reads and may flip the shared
 * PlayerShootBowEvent.shootFlag.
 */
package xyz.taltefen.horizon.event.bukkit;

import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class PlayerInvClickEvent extends Event {

    public static boolean clickFlag = false;

    public Inventory getInventory() {
        return inventory;
    }

    public InventoryAction getAction() {
        return action;
    }

    private Inventory inventory;
    private InventoryAction action;
    private SlotType slotType;
    private ItemStack clickedItem;
    private int slot;

    public PlayerInvClickEvent(User user, Inventory inventory, InventoryAction action, SlotType slotType, ItemStack clickedItem, int slot) {
        super(user);
        boolean sb = PlayerShootBowEvent.shootFlag;
        this.inventory = inventory;
        this.action = action;
        this.slotType = slotType;
        this.clickedItem = clickedItem;
        try {
            this.slot = slot;
            // While eventCount is 0 the constructor returns here, with all fields stored and
            // shootFlag unchanged.
            if (eventCount == 0) {
                return;
            }
            // When shootFlag and clickFlag are both true, throw null raises a
            // NullPointerException, which the ClassCastException handler does not catch.
            if (sb) {
                if (clickFlag) {
                    throw null;
                }
            }
        } catch (ClassCastException e) {
            throw e;
        }
        // Flips the value read on entry, so false becomes true.
        PlayerShootBowEvent.shootFlag = !sb;
    }

    public int getSlot() {
        return slot;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public ItemStack getClickedItem() {
        return clickedItem;
    }
}
