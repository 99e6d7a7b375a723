/*
 * Collects tasks from any thread in a concurrent set and runs them when run is called, for example
 * by a scheduler. Each run works on a snapshot, so tasks submitted during a run wait for the next
 * one. queueMessage wraps sending a chat line to a player as such a task.
 */
package xyz.taltefen.horizon.bungee.thread;

import io.netty.util.internal.ConcurrentSet;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import xyz.taltefen.horizon.bungee.utils.StringUtil;
import xyz.taltefen.horizon.packet.events.Event;

public class SyncThread implements Runnable {

    public static boolean debugFlag;

    public static int runCount;

    private static final Set<Runnable> pending = new ConcurrentSet<>();

    public static void submit(Runnable task) {
        pending.add(task);
    }

    @Override
    public void run() {
        int count = runCount;
        boolean failed = false;
        // The snapshot is a HashSet, so tasks run in no set order, and the same Runnable instance
        // submitted twice before a run runs only once.
        final Set<Runnable> pass = new HashSet<>(pending);
        final Set<Runnable> ran = new HashSet<>();
        try {
            // A task is recorded before it runs, so a throwing task is still removed. The tasks
            // after it in the snapshot do not run this pass and stay queued.
            pass.forEach(task -> { ran.add(task); task.run(); });
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            pending.removeAll(ran);
        }
        // Only a failed run is counted, and only while the shared event counter is set
        if (failed && Event.counter != 0) {
            runCount = count + 1;
        }
    }

    public static void queueMessage(final ProxiedPlayer player, final String message) {
        submit(() -> sendChatLine(player, message));
    }

    private static void sendChatLine(final ProxiedPlayer player, final String message) {
        player.sendMessage(StringUtil.toComponent(message));
    }
}
