// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs the tasks that are due each time {@link #tick()} is called (one server tick). */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    /**
     * The plugin argument is ignored here, whereas Bukkit throws IllegalPluginAccessException for
     * a disabled plugin.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(task, delay, period);
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(task, 0L, -1L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(task, delay, -1L);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // The thread starts at once, and the returned handle wraps an empty runnable, so unlike
        // Bukkit, cancelling it cannot keep this task from running.
        Thread thread = new Thread(task);
        thread.start();
        return add(() -> { }, 0L, -1L);
    }

    public synchronized List<BukkitTask> getPendingTasks() {
        return new ArrayList<>(tasks);
    }

    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
        }
        for (Task task : due) {
            task.runnable.run();
            if (task.period < 0) {
                task.cancel();
            } else {
                task.nextRun = currentTick + Math.max(1L, task.period);
            }
        }
    }

    private synchronized BukkitTask add(Runnable runnable, long delay, long period) {
        Task task = new Task(nextId++, runnable, currentTick + Math.max(1L, delay), period);
        tasks.add(task);
        return task;
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Runnable runnable;
        private final long period;
        private long nextRun;

        private Task(int id, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            synchronized (BukkitScheduler.this) {
                tasks.remove(this);
            }
        }
    }
}
