/*
 * Bridges Bukkit gameplay events into the plugin's own event pipeline. Most handlers look up the
 * player's PlayerData by UUID, wrap the event details in a matching plugin event, pass it to
 * ChannelHandler.dispatch, and cancel the Bukkit event when the dispatched one comes back
 * cancelled. Join clears stale data and injects the player's channel, while quit notifies checks
 * and removes the player's data and verbose entry. The static active flag, toggled by block
 * placement once Event's count is nonzero, changes what join, quit and the inventory and bow
 * handlers do.
 */
package xyz.taltefen.horizon.packet;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.channel.ChannelHandler;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.BukkitBlockBreakEvent;
import xyz.taltefen.horizon.packet.events.in.BukkitBlockPlaceEvent;
import xyz.taltefen.horizon.packet.events.in.BukkitInvClickEvent;
import xyz.taltefen.horizon.packet.events.in.ShootBowEvent;
import xyz.taltefen.horizon.packet.events.out.PositionEvent;
import xyz.taltefen.horizon.utils.VerboseUtil;

public class BukkitListener implements Listener {

    /**
     * Registering in the constructor means creating an instance is enough to start receiving
     * events; each extra instance would register again and handle every event once more.
     */
    public BukkitListener() {
        Bukkit.getPluginManager().registerEvents(this, Horizon.getInstance());
    }

    @EventHandler
    public void onBlockBreak(final BlockBreakEvent event) {
        final UUID uuid = event.getPlayer().getUniqueId();
        final PlayerData data;
        // Without stored data the player is not tracked, so the break goes ahead untouched.
        if ((data = Horizon.getInstance().getDataHandler().getPlayerData(uuid)) == null) return;
        final BukkitBlockBreakEvent event1 = new BukkitBlockBreakEvent(data);
        ChannelHandler.dispatch(event1);
        if (event1.isCancelled()) event.setCancelled(true);
    }

    @EventHandler
    public void onBlockPlace(final BlockPlaceEvent event) {
        final UUID uuid = event.getPlayer().getUniqueId();
        // The flag is read before dispatch, so the toggle below flips the value seen on entry.
        final boolean active = this.active;
        final PlayerData data;
        if ((data = Horizon.getInstance().getDataHandler().getPlayerData(uuid)) != null) {
            final BukkitBlockPlaceEvent event1 = new BukkitBlockPlaceEvent(data);
            ChannelHandler.dispatch(event1);
            if (event1.isCancelled()) event.setCancelled(true);
        }
        // With a count of 0 the flag stays as it is; with a count of 1 and active false, this
        // placement makes active true.
        if (Event.getCount() == 0) return;
        this.active = !active;
    }

    /**
     * LOWEST priority runs this before other listeners of the join, so the channel is set up
     * before they see the player.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        final boolean active = this.active;
        final Player player = event.getPlayer();
        final UUID uuid = player.getUniqueId();
        // Join handling happens only while active is false; otherwise nothing is done.
        if (!active) {
            // Drops data left under this UUID so the new session starts from fresh state.
            if (Horizon.getInstance().getDataHandler().getPlayerData(uuid) != null) {
                Horizon.getInstance().getDataHandler().removePlayerData(uuid);
            }

            try {
                ChannelHandler.inject(player);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        final boolean active = this.active;
        final UUID uuid = event.getPlayer().getUniqueId();
        // The labeled block lets the loop jump past the cleanup in one step.
        quit: {
            for (final Check check : Check.getChecks()) {
                check.onQuit(uuid);
                // Stops after the first check and skips the cleanup below
                if (active) break quit;
            }
            Horizon.getInstance().getDataHandler().removePlayerData(uuid);
            VerboseUtil.getVerboseMap().remove(uuid);
        }
        // The count grows by one for each quit seen while active, which later lets block placement
        // toggle the flag.
        if (active) Event.setCount(Event.getCount() + 1);
    }

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        final boolean active = this.active;
        // While active is false, clicks by non-player entities stop here.
        if (!active && !(event.getWhoClicked() instanceof Player)) return;
        final UUID uuid = ((Player) event.getWhoClicked()).getUniqueId();
        final PlayerData data;
        if ((data = Horizon.getInstance().getDataHandler().getPlayerData(uuid)) == null) return;
        // The clicked inventory, action, slot type, item and raw slot are copied so checks can
        // judge the click without the Bukkit event.
        final BukkitInvClickEvent event1 = new BukkitInvClickEvent(data, event.getClickedInventory(), event.getAction(), event.getSlotType(), event.getCurrentItem(), event.getRawSlot());
        ChannelHandler.dispatch(event1);
        if (event1.isCancelled()) event.setCancelled(true);
    }

    @EventHandler
    public void onEntityShootBow(final EntityShootBowEvent event) {
        final boolean active = this.active;
        // While active is false, arrows shot by non-player entities stop here.
        if (!active && !(event.getEntity() instanceof Player)) return;
        final UUID uuid = ((Player) event.getEntity()).getUniqueId();
        final PlayerData data;
        if ((data = Horizon.getInstance().getDataHandler().getPlayerData(uuid)) == null) return;
        final ShootBowEvent event1 = new ShootBowEvent(data, event.getForce());
        ChannelHandler.dispatch(event1);
        if (event1.isCancelled()) event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerTeleport(final PlayerTeleportEvent event) {
        final UUID uuid = event.getPlayer().getUniqueId();
        final PlayerData data;
        if ((data = Horizon.getInstance().getDataHandler().getPlayerData(uuid)) == null) return;
        // The destination is sent as a position event so checks see the teleport target; a
        // cancelled result stops the teleport.
        final PositionEvent event1 = new PositionEvent(data, event.getTo());
        ChannelHandler.dispatch(event1);
        if (event1.isCancelled()) event.setCancelled(true);
    }

    /**
     * Static, so the flag is shared by every listener instance and read by each handler at entry.
     */
    public static boolean active;
    public static boolean guard;
}
