/*
 * Describes a dig action on a block through three values: the block, the tool item and a DigType
 * taken from BlockDigEvent in the event.in package. It is the only event here using the BREAK
 * cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.event.in.BlockDigEvent.DigType;
import xyz.taltefen.horizon.packet.events.Event;

public class DigEvent extends Event {
    @Getter
    private DigType digType;
    @Getter
    private Block block;
    @Getter
    private ItemStack tool;

    public DigEvent(final PlayerData playerData, final Block block, final ItemStack tool, final DigType digType) {
        super(playerData, CancelType.BREAK);

        this.block = block;
        this.tool = tool;
        this.digType = digType;
    }
}
