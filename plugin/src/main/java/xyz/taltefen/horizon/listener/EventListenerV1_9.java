/*
 * Keeps each tracked player's wasFlying flag equal to their gliding state, copied from every glide
 * toggle event; EventListener registers it on every server version except 1.8 R3.
 */
package xyz.taltefen.horizon.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;

import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;

class EventListenerV1_9 implements Listener {
    @EventHandler
    public void onToggleGlide(final EntityToggleGlideEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        final User user = UserManager.getUser(((Player) event.getEntity()));
        if (user == null) return;
        user.wasFlying = event.isGliding();
    }
}
