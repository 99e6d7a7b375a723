/*
 * Item-use event holding the item and an InteractType from InteractItemEvent in the event.in
 * package, under the PACKET cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.event.in.InteractItemEvent.InteractType;
import xyz.taltefen.horizon.packet.events.Event;

public class InteractEvent extends Event {
    @Getter
    private InteractType interactType;
    /**
     * The constructor takes the item before interactType, the reverse of the field order.
     */
    @Getter
    private ItemStack item;

    public InteractEvent(final PlayerData playerData, final ItemStack item, final InteractType interactType) {
        super(playerData, CancelType.PACKET);

        this.item = item;
        this.interactType = interactType;
    }
}
