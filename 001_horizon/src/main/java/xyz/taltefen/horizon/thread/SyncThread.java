/*
 * Each run calls onPreTick on every registered check with this instance's own tick count, which
 * starts at zero and rises after the calls; runSync passes a task to the handler from NmsUtil to
 * execute.
 */
package xyz.taltefen.horizon.thread;

import java.util.Map;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.util.NmsUtil;

public class SyncThread implements Runnable {
    public static boolean halted = false;
    private long tickCounter = 0L;

    @Override
    public void run() {
        for (Map.Entry<String, Check> entry : CheckManager.getChecks().entrySet()) {
            entry.getValue().onPreTick(this.tickCounter);
        }

        tickCounter++;
    }

    public static void runSync(Runnable runnable) {
        NmsUtil.getHandler().execute(runnable);
    }

}
