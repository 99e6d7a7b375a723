package xyz.taltefen.horizon.thread;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.event.Event;

public class AsyncThread extends TimerTask {
    public static long currentTick = 0L;
    public static boolean tickGuard;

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
                if (pendingTicks == 0) {
                    break tick;
                }
            }
            //自增运行Tick值
            currentTick++;
        }
        if (Event.current() == null) {
            return;
        }
        //自增堆积的Tick值
        ThreadManager.setActiveCount(++pendingTicks);

    }
}
