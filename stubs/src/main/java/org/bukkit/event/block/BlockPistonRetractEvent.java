// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.HandlerList;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public BlockPistonRetractEvent(Block block, BlockFace direction, List<Block> blocks) {
        super(block, direction, blocks);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
