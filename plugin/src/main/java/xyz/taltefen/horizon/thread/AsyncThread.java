/*
 * Timer task that, on each run, calls onTick on the registered checks with a shared tick counter,
 * then finds tracked falling blocks that have died and adds the blocks at their positions to every
 * user's block set. How many checks run depends on ThreadManager's pending-tick value: when it is
 * zero, only the first check runs and currentTick stays put. When an event is current, the task
 * writes the pending count plus one back through ThreadManager.setActiveCount.
 */
package xyz.taltefen.horizon.thread;

import io.netty.util.internal.ConcurrentSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.BlockUtil;

public class AsyncThread extends TimerTask {
    public static long currentTick = 0L;
    public static boolean tickGuard;
    /**
     * A concurrent set lets run remove entries during its for-each loop without a
     * ConcurrentModificationException.
     */
    private static Set<FallingBlock> fallingBlocks = new ConcurrentSet<>();

    public static void trackFallingBlock(FallingBlock block) {
        fallingBlocks.add(block);
    }

    @Override
    public void run() {
        int pendingTicks = ThreadManager.getPendingTicks();
        Iterator iterator = CheckManager.getChecks().entrySet().iterator();
        //轮询运行所有检查点的onTick方法，返回值为0时只运行第一个且不自增Tick
        tick:
        {
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ((Check) entry.getValue()).onTick(currentTick);
                // With zero pending ticks, the labeled break stops after the first entry and skips
                // the increment. With 15, every check runs once and the counter advances by one.
                if (pendingTicks == 0) {
                    break tick;
                }
            }
            //自增运行Tick值
            currentTick++;
        }

        // Collect the blocks where tracked falling blocks have landed and hand them to every user
        Set<Block> flyingBlocks = new HashSet<>();
        for (FallingBlock fallingBlock : fallingBlocks) {
            // Live blocks stay tracked for a later run. Only dead ones are resolved and dropped.
            if (!fallingBlock.isDead()) {
                continue;
            }

            Block block = BlockUtil.getBlock(fallingBlock.getLocation());
            if (block != null) {
                flyingBlocks.add(block);
            }
            fallingBlocks.remove(fallingBlock);
        }

        // Every user receives the same collected blocks. If none landed this run, the set is empty
        // and nothing is added.
        for (Map.Entry<?, User> entry : UserManager.userMap.entrySet()) {
            entry.getValue().blocks.addAll(flyingBlocks);
        }
        if (Event.current() == null) {
            return;
        }
        //自增堆积的Tick值
        ThreadManager.setActiveCount(++pendingTicks);

    }
}
