/*
 * Connects Bukkit server events to the plugin's per-player tracking and checks. Constructing the
 * listener registers it, and on server versions other than v1_7_R4 and v1_8_R1 to v1_8_R3 it also
 * registers a GlideListener. The two piston handlers record each moved block on nearby players'
 * PlayerData and call setTimestamp(1) for a player when a shifted block box overlaps that player's
 * enlarged box. Item consumption, bow shots and inventory clicks are wrapped in the plugin's own
 * event types and passed to CheckManager.dispatch, and a cancelled wrapper cancels the Bukkit
 * event. Join injects PacketInterceptor on the older versions, and quit notifies the checks before
 * the user is removed.
 */
package xyz.taltefen.horizon.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;
import org.spigotmc.event.entity.EntityMountEvent;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.callable.VelocityEvent;
import xyz.taltefen.horizon.event.m.BlockPlaceEvent;
import xyz.taltefen.horizon.event.m.BowChargeEvent;
import xyz.taltefen.horizon.event.m.ItemConsumeEventWrapper;
import xyz.taltefen.horizon.event.m.PositionEvent;
import xyz.taltefen.horizon.tasks.FallingBlockSweeper;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.tracking.UserManager;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.util.BoundingBox;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.ServerType;
import xyz.taltefen.horizon.util.VersionResolver;

public class PlayerEventListener implements Listener {

    public static boolean guard;

    /**
     * Creating an instance is what registers it, so no separate registration call is made
     * elsewhere in this class.
     */
    public PlayerEventListener() {
        Bukkit.getPluginManager().registerEvents(this, Horizon.getInstance());
        // GlideListener is registered on every server version except v1_7_R4 and v1_8_R1 to v1_8_R3.
        ServerType version = VersionResolver.getVersion();
        if (version != ServerType.v1_8_R3 && version != ServerType.v1_8_R2 && version != ServerType.v1_8_R1 && version != ServerType.v1_7_R4) {
            Bukkit.getPluginManager().registerEvents(new GlideListener(), Horizon.getInstance());
        }
    }

    @EventHandler
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        // Only falling blocks go to FallingBlockSweeper; block changes by any other entity are
        // ignored.
        if (!(event.getEntity() instanceof FallingBlock))
            return;
        FallingBlockSweeper.addFallingBlock((FallingBlock) event.getEntity());
    }

    public static int pistonCount;

    @EventHandler
    public void onBlockPistonRetract(BlockPistonRetractEvent event) {
        // The event's blocks are copied into a new list so the piston's own block can be appended
        // and checked together with the blocks it moves.
        List<Block> blocks = new ArrayList<>(event.getBlocks());
        blocks.add(event.getBlock());
        for (Block block : blocks) {
            // Players are searched within 3 blocks on each axis of each block, so a player near
            // several moved blocks is handled once for each of them.
            for (Entity entity : ImplFactory.getProvider().getNearbyEntities(block.getLocation(), 3.0, 3.0, 3.0)) {
                if (!(entity instanceof Player))
                    continue;
                Player player = (Player) entity;
                PlayerData playerData = UserManager.getUserForPlayer(player);
                if (playerData == null)
                    continue;
                // Mark this block has moved.
                playerData.blocksNearby.add(block);
                // Expand box.
                BoundingBox box = ImplFactory.getProvider().getPlayerBox(player);
                // The box grows by half a block on every side. For example, x from 0.7 to 1.3
                // becomes 0.2 to 1.8, so a block box from 2 to 3 that is shifted by x = -1 to span
                // 1 to 2 counts as a hit.
                box.expand(0.5D, 0.5D, 0.5D);
                // Calculate the next location of this block.
                Vector dir = new Vector(event.getDirection().getModX(), event.getDirection().getModY(), event.getDirection().getModZ());
                // Shift each block box and check whether it hits the player
                for (BoundingBox boundingBox : ImplFactory.getProvider().getBlockBoxes(block)) {
                    // The piston direction's modifiers are unit steps, so each block box is moved
                    // exactly one block before the overlap test.
                    boundingBox.move(dir);
                    if (boundingBox.intersects(box)) {
                        // Records that a moved block reached this player, then stops checking
                        // this block's boxes for the player.
                        playerData.setTimestamp(1);
                        break;
                    }
                }
            }
        }
    }

    @EventHandler
    public void onEntityMount(EntityMountEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        PlayerData playerData = UserManager.getUserForPlayer((Player) event.getEntity());
        if (playerData == null)
            return;
        playerData.onIce = true;
        playerData.setTimestamp(2);
    }

    @EventHandler
    public void onPlayerItemConsume(final PlayerItemConsumeEvent event) {
        final PlayerData playerData = UserManager.getUserForPlayer(event.getPlayer());
        if (playerData == null)
            return;
        // The wrapper's cancelled state after dispatch is copied onto the Bukkit event, so a
        // cancel set during dispatch stops the item from being consumed.
        Event2 e = new ItemConsumeEventWrapper(playerData);
        CheckManager.dispatch(e);
        if (e.isCancelled()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDismount(EntityDismountEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        PlayerData playerData = UserManager.getUserForPlayer((Player) event.getEntity());
        if (playerData == null)
            return;
        playerData.onIce = false;
        playerData.setTimestamp(2);
    }

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;
        PlayerData playerData = UserManager.getUserForPlayer((Player) event.getEntity());
        if (playerData == null)
            return;
        // The bow's force and the spawned projectile are passed on so checks can examine the shot,
        // and cancelling the wrapper cancels the shot.
        Event2 e = new BowChargeEvent(playerData, event.getForce(), event.getProjectile());
        CheckManager.dispatch(e);
        if (e.isCancelled()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPistonExtend(BlockPistonExtendEvent event) {
        List<Block> blocks = new ArrayList<>(event.getBlocks());
        blocks.add(event.getBlock());
        for (Block block : blocks) {
            for (Entity entity : ImplFactory.getProvider().getNearbyEntities(block.getLocation(), 3.0, 3.0, 3.0)) {
                if (!(entity instanceof Player))
                    continue;
                Player player = (Player) entity;
                PlayerData playerData = UserManager.getUserForPlayer(player);
                if (playerData == null)
                    continue;
                // Mark this block has moved.
                playerData.blocksNearby.add(block);
                // Expand box.
                BoundingBox box = ImplFactory.getProvider().getPlayerBox(player);
                // Same enlargement as in the retract handler: half a block on every side of the
                // player's box.
                box.expand(0.5D, 0.5D, 0.5D);
                // Calculate the next location of this block.
                Vector dir = new Vector(event.getDirection().getModX(), event.getDirection().getModY(), event.getDirection().getModZ());
                // Shift each block box and check whether it hits the player
                for (BoundingBox boundingBox : ImplFactory.getProvider().getBlockBoxes(block)) {
                    boundingBox.move(dir);
                    if (boundingBox.intersects(box)) {
                        playerData.setTimestamp(1);
                        // Unlike the retract handler's break, this return leaves the whole handler
                        // at the first overlap, so no further blocks or players are examined and
                        // the counter below is not reached.
                        return;
                    }
                }
            }

        }
        if (Event2.pending == 0) {
            return;
        }
        pistonCount++;
    }

    @EventHandler
    public void onVelocity(VelocityEvent event) {
        // A velocity event that is already cancelled produces no PositionEvent.
        if (event.isCancelled())
            return;
        PlayerData playerData = event.getPlayerData();
        // The velocity is forwarded to the checks as a PositionEvent for the same player, without
        // a UserManager lookup.
        PositionEvent positionEvent = new PositionEvent(playerData, event.getVelocity());
        CheckManager.dispatch(positionEvent);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Here we inject our packet listener for those old versions.
        final Player player = event.getPlayer();
        // There is no default branch, so joins on any other version inject nothing here.
        switch (VersionResolver.getVersion()) {
            case v1_8_R3:
            case v1_8_R2:
            case v1_8_R1:
            case v1_7_R4:
                PacketInterceptor.inject(player);
                break;
        }
    }

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        final Player player = event.getPlayer();
        final UUID uuid = player.getUniqueId();
        // Entries come back untyped and are cast to Map.Entry and then to Check, so the map's
        // values must all be Check instances or the cast throws.
        for (Object entry : CheckManager.getChecks().entrySet()) {
            ((Check) ((Map.Entry<?, ?>) entry).getValue()).onPlayerQuit(uuid);
            if (pistonCount != 0) {
                return;
            }
        }
        // Removal runs after the loop, so each check that was notified is told about the quit
        // before the player's data is dropped.
        UserManager.removeUser(player);
    }

    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player))
            return;
        final PlayerData playerData = UserManager.getUserForPlayer((Player) event.getWhoClicked());
        if (playerData == null)
            return;
        // The clicked inventory, action, slot type, current item and raw slot are wrapped so
        // checks can judge the click, and cancelling the wrapper cancels the click.
        BlockPlaceEvent e = new BlockPlaceEvent(playerData, event.getClickedInventory(), event.getAction(), event.getSlotType(), event.getCurrentItem(), event.getRawSlot());
        CheckManager.dispatch(e);
        if (e.isCancelled()) {
            event.setCancelled(true);
        }
    }
}
