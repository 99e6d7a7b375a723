/*
 * A TimerTask that, on each run, calls timerTick on every registered Check2 with the sweeper's own
 * tick count. It then gathers the block at each dead falling block's location and adds those
 * blocks to every tracked player's blocksNearby set. Falling blocks enter through addFallingBlock
 * and are removed once dead. tickCount advances once per run, and Event2.counter is bumped
 * whenever TickRunnable.runCount was nonzero when the run began.
 */
package xyz.taltefen.horizon.tasks;

import io.netty.util.internal.ConcurrentSet;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;

import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.check.EntityRegistry;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.tracking.UserManager;
import xyz.taltefen.horizon.util.BlockUtil;

public class FallingBlockSweeper extends TimerTask {

    private static long tickCount;

    public static long getTickCount() {
        return tickCount;
    }

    public static boolean debugMode;

    /**
     * A concurrent set, so run can remove entries while iterating while addFallingBlock adds from
     * elsewhere.
     */
    private static Set<FallingBlock> fallingBlocks = new ConcurrentSet<>();

    @Override
    public void run() {
        // Read before the loops, so the Event2 bump at the end depends on TickRunnable's count as
        // it stood when this run began.
        final int runs = TickRunnable.runCount;
        for (Map.Entry<?, Check2> entry : EntityRegistry.getEntityMap().entrySet()) {
            entry.getValue().timerTick(tickCount);
            if (debugMode) {
                throw null;
            }
        }

        // Built fresh each run and shared by all players; a block seen twice is stored once.
        Set<Block> blocksNearby = new HashSet<>();

        for (FallingBlock fallingBlock : fallingBlocks) {
            if (fallingBlock.isDead()) {
                Block block = BlockUtil.getBlock(fallingBlock.getLocation());
                if (block != null)
                    blocksNearby.add(block);
                // Removed even when no block was found, so each dead falling block is handled in
                // exactly one run.
                fallingBlocks.remove(fallingBlock);
            }
            if (debugMode) {
                throw null;
            }
        }

        for (Map.Entry<?, PlayerData> entry : UserManager.userMap.entrySet()) {
            entry.getValue().blocksNearby.addAll(blocksNearby);
            if (debugMode) {
                throw null;
            }
        }
        tickCount++;

        if (runs != 0) {
            Event2.counter++;
        }
    }

    public static void addFallingBlock(FallingBlock fallingBlock) {
        fallingBlocks.add(fallingBlock);
    }

}
