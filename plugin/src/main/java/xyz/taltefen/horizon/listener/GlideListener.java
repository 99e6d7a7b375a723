/*
 * Keeps a tracked player's noDecay flag equal to their gliding state, setting it on every glide
 * toggle event fired for a player entity.
 */
package xyz.taltefen.horizon.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;

import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.tracking.UserManager;

class GlideListener implements Listener {
    @EventHandler
    public void onEntityToggleGlide(final EntityToggleGlideEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        final PlayerData data = UserManager.getUserForPlayer((Player)event.getEntity());
        // Entities with no PlayerData from UserManager are skipped rather than given a record
        // here.
        if (data == null) {
            return;
        }
        data.noDecay = event.isGliding();
    }
}
