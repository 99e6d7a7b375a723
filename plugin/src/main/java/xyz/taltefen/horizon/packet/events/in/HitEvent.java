/*
 * Holds the living entity a player hit and the item used, under the HIT cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class HitEvent extends Event {
    private LivingEntity target;
    @Getter
    private ItemStack item;

    public HitEvent(final PlayerData playerData, final LivingEntity target, final ItemStack item) {
        super(playerData, CancelType.HIT);

        this.target = target;
        this.item = item;
    }

    /**
     * Hand-written equivalent of the Lombok getters on the other fields; returns the target stored
     * at construction.
     */
    public LivingEntity getTarget() {
        return target;
    }
}
