/*
 * Runs on a java.util.Timer thread: each tick checks the plugin from MetricsLite._access$000 and,
 * while it is enabled, schedules sendReport, which calls MetricsLite._access$100, onto the Bukkit
 * main thread.
 */
package xyz.taltefen.horizon;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;

class MetricsTimerTask extends TimerTask {
    final Timer timer;
    final MetricsLite metrics;

    private void sendReport() {
        MetricsLite._access$100(this.metrics);
    }

    MetricsTimerTask(MetricsLite metricsLite, Timer timer) {
        this.metrics = metricsLite;
        this.timer = timer;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // Stop reporting once the plugin has been disabled
        if (!MetricsLite._access$000(this.metrics).isEnabled()) {
            // Cancelling the whole timer, not just this task, ends all further ticks.
            this.timer.cancel();
            return;
        }
        Bukkit.getScheduler().runTask(MetricsLite._access$000(this.metrics), this::sendReport);
    }
}
