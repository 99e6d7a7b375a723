/*
 * Turns Bukkit server events into changes on each player's User and into plugin events for the
 * checks. Each handler first looks up the User for the player involved and stops if there is none.
 * Some handlers only update User fields (blocks, teleportLocation, wasClimbing) or call markTime.
 * Others wrap the event in a plugin event and pass it to CheckManager.handleEvent; for inventory
 * clicks, eating and bow shots, a cancellation set by a check is copied back onto the Bukkit
 * event.
 */
package xyz.taltefen.horizon.listener;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;
import org.spigotmc.event.entity.EntityMountEvent;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.event.bukkit.PlayerEatEvent;
import xyz.taltefen.horizon.event.bukkit.PlayerInvClickEvent;
import xyz.taltefen.horizon.event.bukkit.PlayerPositionEvent;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.event.bukkit.PlayerVelocityEvent;
import xyz.taltefen.horizon.event.callable.VelocityEvent;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.AABB;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.VersionUtil;
import xyz.taltefen.horizon.util.VersionUtil.Version;

public class EventListener implements Listener {
    public static boolean pistonBusy;

    /**
     * Every construction registers a further instance, so handlers run once per constructed
     * listener. The glide listener is added on every version except 1.8 R3, since the 1.8 API has
     * no glide toggle event.
     */
    public EventListener() {
        Bukkit.getPluginManager().registerEvents(this, Horizon.getInstance());
        if (VersionUtil.getServerVersion() != Version.v1_8_R3) {
            Bukkit.getPluginManager().registerEvents(new EventListenerV1_9(), Horizon.getInstance());
        }
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        // The double-brace anonymous ArrayList copies the moved blocks and appends the piston
        // block itself, so the piston is tested too while the event's own list stays unchanged.
        for (Block block : new ArrayList<Block>(event.getBlocks()) {{
            add(event.getBlock());
        }}) {
            // The search covers 3 blocks on each axis. A player near several moved blocks is
            // handled once per block, so the same user can get several blocks added and several
            // markTime calls from one piston event.
            for (Entity entity : NmsUtil.getInstance().getNearbyEntities(block.getLocation(), 3, 3, 3)) {
                if (entity instanceof Player) {
                    final User user = UserManager.getUser(((Player) entity));
                    if (user == null) continue;
                    user.blocks.add(block);
                    final AABB aabb = NmsUtil.getInstance().getPlayerAabb((Player) entity);
                    // The player box grows by half a block on every side, so a block ending just
                    // short of the player still counts. For example, x from 0.2 to 0.8 becomes
                    // -0.3 to 1.3.
                    aabb.expand(0.5, 0.5, 0.5);
                    // The direction's unit offsets move each block box one block along the event
                    // direction; for example, EAST gives (1, 0, 0).
                    final Vector vector = new Vector(event.getDirection().getModX(), event.getDirection().getModY(), event.getDirection().getModZ());
                    for (AABB blockAabb : NmsUtil.getInstance().getBlockAabbs(block)) {
                        blockAabb.offset(vector);
                        if (blockAabb.intersects(aabb)) {
                            user.markTime(1);
                            // Stops this player's box test at the first overlap; other blocks and
                            // players are still visited.
                            break;
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // The channel handler is injected only on these four versions; on any other version,
        // joining does nothing here.
        switch (VersionUtil.getServerVersion()) {
            case v1_12_R1:
            case v1_13_R2:
            case v1_14_R1:
            case v1_8_R3:
                ChannelHandler.inject(player);
                break;
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        final UUID uuid = player.getUniqueId();
        // Every check gets the leaving UUID before the User is removed, so per-player check state
        // is cleared while the user still exists.
        for (Check check : CheckManager.getChecks().values())
            check.onUuid(uuid);
        UserManager.removeUser(player);
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // The server moving or turning the player: its client's answer is awaited, and the checks see it.
        final User user = UserManager.getUser(event.getPlayer());
        if (user == null) return;
        // A clone is stored so that later changes to the event's destination Location do not alter
        // the saved teleport target.
        user.teleportLocation = event.getTo().clone();
        CheckManager.handleEvent(new PlayerPositionEvent(user, event.getFrom(), event.getTo()));
    }

    @EventHandler
    public void onEntityMount(EntityMountEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        final User user = UserManager.getUser(((Player) event.getEntity()));
        if (user == null) return;
        // Mounting sets wasClimbing to true and dismounting sets it back to false; both call
        // markTime with 2.
        user.wasClimbing = true;
        user.markTime(2);
    }

    @EventHandler
    public void onEntityDismount(EntityDismountEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        final User user = UserManager.getUser(((Player) event.getEntity()));
        if (user == null) return;
        user.wasClimbing = false;
        user.markTime(2);
    }

    @EventHandler
    public void onVelocity(VelocityEvent event) {
        // Velocity events that are already cancelled never reach the checks.
        if (event.isCancelled()) return;
        final User user = event.getUser();
        CheckManager.handleEvent(new PlayerVelocityEvent(user, event.getVelocity()));
    }

    @EventHandler
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        // Only falling-block entities are handed to the async thread for tracking; other entities
        // changing blocks are ignored.
        if (event.getEntity() instanceof FallingBlock)
            AsyncThread.trackFallingBlock(((FallingBlock) event.getEntity()));
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        final User user = UserManager.getUser(((Player) event.getWhoClicked()));
        if (user == null) return;
        // The clicked inventory, action, slot type, current item and raw slot are copied, so
        // checks see the click without the Bukkit event.
        PlayerInvClickEvent event1 = new PlayerInvClickEvent(user, event.getClickedInventory(), event.getAction(), event.getSlotType(), event.getCurrentItem(), event.getRawSlot());
        CheckManager.handleEvent(event1);
        // A check can only add a cancellation here. If it leaves its event uncancelled, a
        // cancellation set by another plugin still stands.
        if (event1.isCancelled()) event.setCancelled(true);
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        final User user = UserManager.getUser(event.getPlayer());
        if (user == null) return;
        PlayerEatEvent event1 = new PlayerEatEvent(user);
        CheckManager.handleEvent(event1);
        if (event1.isCancelled()) event.setCancelled(true);
    }

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        final User user = UserManager.getUser(((Player) event.getEntity()));
        if (user == null) return;
        PlayerShootBowEvent event1 = new PlayerShootBowEvent(user, event.getForce(), event.getProjectile());
        CheckManager.handleEvent(event1);
        if (event1.isCancelled()) event.setCancelled(true);
    }

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent event) {
        // This builds the same block list as retraction: the pushed blocks plus the piston block.
        for (Block block : new ArrayList<Block>(event.getBlocks()) {{
            add(event.getBlock());
        }}) {
            for (Entity entity : NmsUtil.getInstance().getNearbyEntities(block.getLocation(), 3, 3, 3)) {
                if (entity instanceof Player) {
                    final User user = UserManager.getUser(((Player) entity));
                    if (user == null) continue;
                    user.blocks.add(block);
                    final AABB aabb = NmsUtil.getInstance().getPlayerAabb((Player) entity);
                    aabb.expand(0.5, 0.5, 0.5);
                    // Same handling as retraction: one-block shift in the piston direction, first
                    // overlap ends this player's box test.
                    final Vector vector = new Vector(event.getDirection().getModX(), event.getDirection().getModY(), event.getDirection().getModZ());
                    for (AABB blockAabb : NmsUtil.getInstance().getBlockAabbs(block)) {
                        blockAabb.offset(vector);
                        if (blockAabb.intersects(aabb)) {
                            user.markTime(1);
                            break;
                        }
                    }
                }
            }
        }
    }
}
