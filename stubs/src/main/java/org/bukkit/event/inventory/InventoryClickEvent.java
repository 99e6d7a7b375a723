// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryType;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Entity whoClicked;
    private final Inventory clickedInventory;
    private final InventoryAction action;
    private final InventoryType.SlotType slotType;
    private final ItemStack currentItem;
    private final int rawSlot;
    private boolean cancelled;

    /**
     * Every value is given directly, whereas Bukkit derives the clicked inventory and current item
     * from the view and raw slot.
     */
    public InventoryClickEvent(Entity whoClicked, Inventory clickedInventory, InventoryAction action, InventoryType.SlotType slotType, ItemStack currentItem, int rawSlot) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.action = action;
        this.slotType = slotType;
        this.currentItem = currentItem;
        this.rawSlot = rawSlot;
    }

    public Entity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public InventoryAction getAction() {
        return action;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
