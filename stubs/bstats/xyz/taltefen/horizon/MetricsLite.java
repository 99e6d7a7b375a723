// Stand-in for the bStats MetricsLite client (not the real one): the remote metrics service can't be
// had, so a report is only built and kept, never sent. Compiled into the plug-in beside MetricsTimerTask.
package xyz.taltefen.horizon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class MetricsLite {
    private final Plugin plugin;
    private final Timer timer = new Timer(true);
    public Map<String, Object> lastReport;

    public MetricsLite(Plugin plugin) {
        this.plugin = plugin;
        timer.scheduleAtFixedRate(new MetricsTimerTask(this, timer), 5 * 60 * 1000L, 30 * 60 * 1000L);
    }

    static Plugin _access$000(MetricsLite metrics) {
        return metrics.plugin;
    }

    static void _access$100(MetricsLite metrics) {
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("pluginVersion", metrics.plugin.getDescription().getVersion());
        report.put("playerAmount", Bukkit.getOnlinePlayers().size());
        metrics.lastReport = report;
    }
}
