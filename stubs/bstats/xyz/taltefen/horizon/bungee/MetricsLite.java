// Stand-in for the bStats MetricsLite client of the proxy plug-in (not the real one): the remote metrics
// service can't be had, so nothing is sent and b() has nothing to set up. Its key is set, so the socket
// server's requests go through. Compiled into the plug-in.
package xyz.taltefen.horizon.bungee;

import net.md_5.bungee.api.plugin.Plugin;

public class MetricsLite {
    private static final String key = MetricsLite.class.getName();

    public MetricsLite(Plugin plugin) {
    }

    public static void b() {
    }

    public static String getKey() {
        return key;
    }
}
