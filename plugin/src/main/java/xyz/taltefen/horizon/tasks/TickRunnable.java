/*
 * A Runnable that calls tick on every registered Check2 with its own elapsed count, and increments
 * runCount only once Event2.counter is nonzero. submit passes any runnable to the provider's
 * runTask.
 */
package xyz.taltefen.horizon.tasks;

import java.util.Map;

import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.check.EntityRegistry;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.util.ImplFactory;

public class TickRunnable implements Runnable {

    private long elapsed = 0;
    public static boolean skipFlag;
    public static int runCount;
    
    @Override
    public void run() {
        for (Map.Entry<?, Check2> entry : EntityRegistry.getEntityMap().entrySet()) {
            entry.getValue().tick(elapsed);
            if (skipFlag) {
                throw null;
            }
        }
        // elapsed grows on every run, even when the early return below leaves runCount unchanged.
        elapsed += 1;
        final int counter = Event2.counter;
        if (counter == 0) {
            return;
        }
        runCount++;
    }

    public static void submit(Runnable runnable) {
        ImplFactory.getProvider().runTask(runnable);
    }
}
