/*
 * A per-user event holding the equipment item from an outgoing packet. setItem lets a handler swap
 * in another item.
 */
package xyz.taltefen.horizon.event.out;

import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * The equipment of another entity sent to the user.
 */
public class EntityEquipmentEvent extends Event {

    /**
     * Not final, unlike the other event fields, so setItem can replace it.
     */
    private ItemStack item;

    public EntityEquipmentEvent(User user, ItemStack item) {
        super(user);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }
}
