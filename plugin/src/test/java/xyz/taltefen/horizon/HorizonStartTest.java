/*
 * Starts a TestHost, then checks what startup produced: a check for every CheckType except four,
 * the EventListener registered, and an executor on the horizon command. It then schedules the
 * async timer, the sync task and metrics, and counts the Bukkit scheduler's pending tasks before
 * and after one tick.
 */
package xyz.taltefen.horizon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.EnumSet;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.listener.EventListener;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.thread.ThreadManager;

class HorizonStartTest {
    @TempDir
    Path dir;

    @Test
    void behindItsChecksEveryParentCheckIsCreatedAndTheListenerRegistered() throws Exception {
        TestHost host = new TestHost(dir);
        EnumSet<CheckType> parents = EnumSet.allOf(CheckType.class);
        // These four types are expected to have no check of their own in CheckManager's map.
        parents.removeAll(EnumSet.of(CheckType.ANTIKNOCKBACK, CheckType.FORCEFIELD, CheckType.TOWER, CheckType.VIEWPLUGIN));
        assertEquals(parents, CheckManager.getChecks().keySet());
        assertTrue(host.server.getPluginManager().getListeners().stream().anyMatch(l -> l instanceof EventListener));
        assertNotNull(host.server.getPluginCommand("horizon").getExecutor());
        // The threads and metrics, as onEnable schedules them after NmsUtil.selectNms.
        ThreadManager.TIMER.schedule(new AsyncThread(), 0L, 50L);
        Bukkit.getScheduler().runTaskTimer(host.horizon, new SyncThread(), 0L, 1L);
        new MetricsLite(host.horizon);
        // The test expects only the SyncThread timer to be pending, so the count also requires
        // that MetricsLite leaves no task pending.
        assertEquals(1, host.server.getScheduler().getPendingTasks().size());
        host.server.getScheduler().tick();
        // A repeating task with period 1 is still pending after it runs, so the count stays at 1.
        assertEquals(1, host.server.getScheduler().getPendingTasks().size());
    }
}
