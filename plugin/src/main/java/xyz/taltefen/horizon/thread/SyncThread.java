/*
 * Meant to run repeatedly: each run passes the current tick number to onTickDelay on the
 * registered checks and then advances that number.
 */
package xyz.taltefen.horizon.thread;

import java.util.Iterator;
import java.util.Map;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.util.NmsUtil;

public class SyncThread implements Runnable {
    public static boolean syncGuard = !true;
    /**
     * Belongs to this instance and starts at 0; a run that returns early leaves it unchanged, so
     * the next run hands out the same value again.
     */
    private long tickCounter = 0L;

    @Override
    public void run() {
        int activeCount = ThreadManager.getActiveCount();
        Iterator iterator = CheckManager.getChecks().entrySet().iterator();
        //调用所有检查点的onTickDelay方法，堆积值不为0时只调用第一个且不自增Tick
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ((Check) entry.getValue()).onTickDelay(tickCounter);
            if (activeCount != 0) {
                return;
            }
        }
        //自增Tick
        tickCounter++;
    }

    public static void runOnServerThread(Runnable runnable) {
        NmsUtil.getInstance().execute(runnable);
    }

}
