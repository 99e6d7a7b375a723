// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** What a piston extending and a piston retracting share: the piston, its direction and the blocks it moves. */
public abstract class BlockPistonEvent extends Event implements Cancellable {
    private final Block block;
    private final BlockFace direction;
    private final List<Block> blocks;
    private boolean cancelled;

    protected BlockPistonEvent(Block block, BlockFace direction, List<Block> blocks) {
        this.block = block;
        this.direction = direction;
        this.blocks = blocks;
    }

    public Block getBlock() {
        return block;
    }

    public BlockFace getDirection() {
        return direction;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
