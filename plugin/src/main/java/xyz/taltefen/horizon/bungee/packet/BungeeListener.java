package xyz.taltefen.horizon.bungee.packet;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import xyz.taltefen.horizon.bungee.Horizon;
import xyz.taltefen.horizon.bungee.packet.channel.ChannelHandler;

public class BungeeListener implements Listener {
    public BungeeListener() {
        BungeeCord.getInstance().getPluginManager().registerListener(Horizon.getInstance(), this);
    }

    @EventHandler
    public void onPostLogin(final PostLoginEvent e) {
        final ProxiedPlayer player = e.getPlayer();
        try {
            ChannelHandler._________14(player);
        }
        catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
