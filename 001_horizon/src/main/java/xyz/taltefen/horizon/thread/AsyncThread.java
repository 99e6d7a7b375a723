/*
 * Runs as a timer task that, on each run, first tells every registered check that a tick has
 * finished, then collects the blocks under tracked falling blocks that have died and adds them to
 * each user's block set. Falling blocks arrive through trackFallingBlock and are held in a
 * concurrent set, so other threads can add to it while this task iterates and removes. tickCounter
 * starts at zero and rises by one at the end of each run.
 */
package xyz.taltefen.horizon.thread;

import io.netty.util.internal.ConcurrentSet;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.BlockUtil;

public class AsyncThread extends TimerTask {
    private static long tickCounter;
    public static boolean stopRequested;
    private static Set<FallingBlock> fallingBlocks;


    public static long getTickCounter() {
        return tickCounter;
    }

    public static void trackFallingBlock(FallingBlock block) {
        fallingBlocks.add(block);
    }

    @Override
    public void run() {
        for (Map.Entry<String, Check> entry : CheckManager.getChecks().entrySet()) {
            entry.getValue().onPostTick(tickCounter);
        }

        // Collect the blocks where tracked falling blocks have landed and hand them to every user
        Set<Block> flyingBlocks = new HashSet<>();
        for (FallingBlock fallingBlock : fallingBlocks) {
            // Only dead falling blocks are handled here; live ones stay in the set and are checked
            // again on a later run.
            if (!fallingBlock.isDead()) {
                continue;
            }

            Block block = BlockUtil.getBlock(fallingBlock.getLocation());
            if (block != null) {
                flyingBlocks.add(block);
            }
            // Removing while iterating relies on the set being concurrent; a plain HashSet
            // iterator would throw ConcurrentModificationException.
            fallingBlocks.remove(fallingBlock);
        }

        for (Map.Entry<?, User> entry : UserManager.userMap.entrySet()) {
            entry.getValue().blocks.addAll(flyingBlocks);
        }

        // Incremented last, so onPostTick above receives the number of runs completed before this
        // one: 0 on the first run.
        tickCounter++;
    }

    static {
        tickCounter = 0L;
        fallingBlocks = new ConcurrentSet<>();
    }
}
