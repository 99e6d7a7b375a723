// Stand-in for the BungeeCord proxy class (the proxy itself, not in the served API): only getInstance(),
// handing on to the API's ProxyServer.getInstance().
package net.md_5.bungee;

import net.md_5.bungee.api.ProxyServer;

public class BungeeCord {
    public static ProxyServer getInstance() {
        return ProxyServer.getInstance();
    }
}
