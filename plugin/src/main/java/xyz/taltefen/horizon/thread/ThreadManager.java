/*
 * Holds the shared state that AsyncThread reads on each run. That state is a pending-tick count,
 * which getPendingTicks maps to 15 when it is zero and to 0 otherwise. The class also holds a
 * single-thread executor and a daemon Timer whose thread name is built when the class loads.
 */
package xyz.taltefen.horizon.thread;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.taltefen.horizon.util.collection.StringDecoder;

public class ThreadManager {
    public static boolean threadGuard;
    private static int activeCount = 0;
    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Timer TIMER;
    public static int getPendingTicks() {
        if (getActiveCount() == 0) {
            return 15;
        } else {
            // Both operands are equal, so this XOR yields zero.
            return (0x9fad ^ 0x9fad);
        }
    }

    /**
     * 获取当前堆积的Tick值
     */
    public static int getActiveCount() {
        return activeCount;
    }

    /**
     * 自定义当前堆积的Tick值
     */
    public static void setActiveCount(final int activeCount) {
        ThreadManager.activeCount = activeCount;
    }

    static {
        if (getActiveCount() != 0) {
            setActiveCount(68);
        }
        //解码计时器线程名
        char[] name = StringDecoder.xorWithKey("", 816820872).toCharArray();
        for (int index = 0; index < name.length; index++) {
            int key;
            // Key repeats over a cycle of seven values chosen by index % 7, and each character is
            // XORed with 54 ^ key.
            switch (index % 7) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 50;
                    break;
                case 4:
                    key = 65;
                    break;
                case 5:
                    key = 75;
                    break;
                default:
                    key = 95;
                    break;
            }
            name[index] = (char) (name[index] ^ (54 ^ key));
        }
        // The true flag makes the timer thread a daemon, so it does not keep the JVM running on
        // its own.
        TIMER = new Timer(new String(name).intern(), true);
    }

}
