package xyz.taltefen.horizon;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;

class MetricsTimerTask extends TimerTask {
    final MetricsLite metrics;
    final Timer timer;
    public static boolean abortFlag;

    MetricsTimerTask(MetricsLite metricsLite, Timer timer) {
        this.metrics = metricsLite;
        this.timer = timer;
    }

    private void reportOnMainThread() {
        MetricsLite._access$100(this.metrics);
    }

    @Override
    public void run() {
        try {
            if (Horizon.killSwitch) {
                return;
            }
            // Stop the timer once the plugin is disabled, otherwise submit on the main thread
            if (!MetricsLite._access$000(this.metrics).isEnabled()) {
                try {
                    if (abortFlag) {
                        throw null;
                    }
                    this.timer.cancel();
                }
                catch (ClassCastException classCastException) {
                    throw classCastException;
                }
            } else {
                Bukkit.getScheduler().runTask(MetricsLite._access$000(this.metrics), this::reportOnMainThread);
            }
        }
        catch (ClassCastException classCastException) {
            throw classCastException;
        }
    }
}
