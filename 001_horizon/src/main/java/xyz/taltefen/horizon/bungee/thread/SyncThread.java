package xyz.taltefen.horizon.bungee.thread;

import io.netty.util.internal.ConcurrentSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import xyz.taltefen.horizon.bungee.utils.StringUtil;
import xyz.taltefen.horizon.packet.events.Event;

public class SyncThread implements Runnable {
    public static int count;
    public static boolean enabled;
    /**
     * Being a set, the same Runnable instance queued twice before a pass runs only once, and run
     * order is unspecified.
     */
    private static final Set<Runnable> tasks = new ConcurrentSet<>();

    public static void sendSync(ProxiedPlayer player, String message) {
        addTask(() -> sendMessage(player, message));
    }

    private static void sendMessage(ProxiedPlayer player, String message) {
        player.sendMessage(StringUtil.toComponent(message));
    }

    public static void addTask(Runnable runnable) {
        tasks.add(runnable);
    }

    @Override
    public void run() {
        int cnt = count;
        List<Runnable> pass = new ArrayList<>(tasks);
        List<Runnable> ran = new ArrayList<>();
        try {
            // One throwing task stops the rest of the pass. The finally block removes the tasks that
            // ran, the throwing one too; the rest carry over to the next pass.
            pass.forEach(task -> { ran.add(task); task.run(); });
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            tasks.removeAll(ran);
        }
        // Only reached after a task has failed.
        if (Event.a != 0) {
            ++cnt;
            count = cnt;
        }
    }
}
