/*
 * Hides single chests, trapped chests and ender chests from players who have no clear sight of
 * them by sending them a fake air block, and sends the real block again when they are close or a
 * sight ray gets through. On each tick the interval allows, tick goes through every online player
 * without either exempt permission. It reads the tile entities of loaded chunks around that player
 * and casts rays from the eyes to eight points of each chest through the EspBlockCheck. Both
 * outcomes end in a per-player block change sent by NmsUtil. Config keys and permission names come
 * from a table the static initializer builds.
 */
package xyz.taltefen.horizon.check.chest;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

import xyz.taltefen.horizon.check.esp.EspBlockCheck;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class ChestScanner {

    /**
     * Seven entries built once by the static initializer; indices 0 to 4 name the config sections
     * and keys read in the constructor, and 5 and 6 are the permissions that exempt a player in
     * tick.
     */
    private static final String[] strings;
    public static boolean stopped;
    private final EspBlockCheck check;
    private final long interval;
    private final double minDistance;
    private final double maxDistance;

    static {
        // Filling with empty strings keeps every slot non-null even if fewer than seven parts are
        // decoded.
        final String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = StringDecoder.xorWithKey("", 721763536);
        int dataLength = data.length();
        int partLength = 12;
        int position = -1;
        int key = 58;
        boolean lastBlock = false;
        // Reads parts from two encoded sources in turn: the first part of each has a fixed length
        // (12, then 18), and each later part's length is the character right after the previous
        // part.
        while (true) {
            // Starting at -1 makes the first part begin at index 0; for later parts this step
            // skips over the length character.
            position++;
            // Math.min clamps both bounds, so a length running past the end gives a shorter or
            // empty part instead of an exception.
            final char[] chars = data.substring(Math.min(position, dataLength), Math.min(position + partLength, dataLength)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                // The mask depends on the index modulo 7 and is combined with the source's key, so
                // the pattern repeats every seven characters; index 8 uses the same mask as index
                // 1.
                switch (i % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // count is not reset between the two sources, so parts from the second follow those
            // from the first.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                // every further part is prefixed by its length
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second source restarts at position -1, and lastBlock makes the next time the
            // data runs out end the loop.
            data = StringDecoder.xorWithKey("", -1415285441);
            dataLength = data.length();
            partLength = 18;
            position = -1;
            key = 104;
            lastBlock = true;
        }
        strings = decoded;
    }

    public ChestScanner(final EspBlockCheck check) {
        this.check = check;
        // Each setting goes through intValue, so fractional config values are truncated; both
        // distances are read from the same section.
        this.interval = check.getConfigHandler(ChestScanner.strings[1]).getValue(3, ChestScanner.strings[4]).intValue();
        this.minDistance = check.getConfigHandler(ChestScanner.strings[3]).getValue(8, ChestScanner.strings[0]).intValue();
        this.maxDistance = check.getConfigHandler(ChestScanner.strings[3]).getValue(80, ChestScanner.strings[2]).intValue();
    }

    /**
     * Sends the block's current real type and data byte, which undoes an earlier hideBlock for
     * this player.
     */
    private void resendBlock(final Player player, final Location location) {
        this.sendBlockChange(player, location, location.getBlock().getType(), location.getBlock().getData());
    }

    public void tick(final long currentTick) {
        // Only ticks that divide evenly by the interval scan; with an interval of 20, ticks 0, 20
        // and 40 scan and the ticks between return at once.
        if (currentTick % this.interval != 0L) {
            return;
        }
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(ChestScanner.strings[5]) || player.hasPermission(ChestScanner.strings[6])) {
                continue;
            }
            final Location location = player.getLocation();
            final World world = location.getWorld();
            // The radius counts chunks, so the scan covers 11 by 11 = 121 chunks, about 176 blocks
            // across.
            final int radius = 5;
            final int minX = location.getChunk().getX() - radius;
            final int maxX = location.getChunk().getX() + radius;
            final int minZ = location.getChunk().getZ() - radius;
            final int maxZ = location.getChunk().getZ() + radius;
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    // Unloaded chunks are skipped, so getChunkAt below never loads one.
                    if (!world.isChunkLoaded(x, z)) {
                        continue;
                    }
                    for (final BlockState blockState : world.getChunkAt(x, z).getTileEntities()) {
                        if (!blockState.getType().equals(Material.CHEST)
                                && !blockState.getType().equals(Material.TRAPPED_CHEST)
                                && !blockState.getType().equals(Material.ENDER_CHEST)) {
                            continue;
                        }
                        // double chests are left alone
                        if (blockState instanceof Chest) {
                            final Inventory inventory = ((Chest) blockState).getInventory();
                            if (inventory instanceof DoubleChestInventory) {
                                continue;
                            }
                        }
                        // An offset of 0.9 rather than 1.0 keeps all eight sample points inside
                        // the chest's own block; corner1 is its minimum corner.
                        final double offset = 0.9;
                        final Location corner1 = blockState.getLocation().clone().add(0.0, 0.0, 0.0);
                        final Location corner2 = blockState.getLocation().clone().add(offset, 0.0, 0.0);
                        final Location corner3 = blockState.getLocation().clone().add(offset, 0.0, offset);
                        final Location corner4 = blockState.getLocation().clone().add(0.0, 0.0, offset);
                        final Location corner5 = blockState.getLocation().clone().add(0.0, offset, 0.0);
                        final Location corner6 = blockState.getLocation().clone().add(offset, offset, 0.0);
                        final Location corner7 = blockState.getLocation().clone().add(offset, offset, offset);
                        final Location corner8 = blockState.getLocation().clone().add(0.0, offset, offset);
                        // Measured from the feet to corner1 and truncated, so 8.7 becomes 8 and
                        // counts as within a minDistance of 8; the same whole number is the length
                        // of each ray.
                        final int distance = (int) player.getLocation().distance(corner1);
                        if (distance > this.maxDistance) {
                            continue;
                        }
                        // close chests are always shown
                        if (distance <= this.minDistance) {
                            this.resendBlock(player, blockState.getLocation());
                            continue;
                        }
                        // Each ray starts at the eyes and points at one sample point, and its
                        // length is the truncated feet distance, so it can end before reaching the
                        // chest.
                        final Block raycastBlock = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner1), distance);
                        final Block raycastBlock2 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner2), distance);
                        final Block raycastBlock3 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner3), distance);
                        final Block raycastBlock4 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner4), distance);
                        final Block raycastBlock5 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner5), distance);
                        final Block raycastBlock6 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner6), distance);
                        final Block raycastBlock7 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner7), distance);
                        final Block raycastBlock8 = this.check.raycastBlock(this.check.lookAt(player.getEyeLocation(), corner8), distance);
                        // Going by isBlocking, a single ray whose block is non-solid, liquid or
                        // transparent, such as water, is enough to send the real chest.
                        if (this.isBlocking(raycastBlock) || this.isBlocking(raycastBlock2)
                                || this.isBlocking(raycastBlock3) || this.isBlocking(raycastBlock4)
                                || this.isBlocking(raycastBlock5) || this.isBlocking(raycastBlock6)
                                || this.isBlocking(raycastBlock7) || this.isBlocking(raycastBlock8)) {
                            this.resendBlock(player, blockState.getLocation());
                            continue;
                        }
                        // a ray that hits nothing or the chest itself means the chest is visible
                        if (raycastBlock == null || raycastBlock.getType().equals(blockState.getBlock().getType())
                                || raycastBlock2 == null || raycastBlock2.getType().equals(blockState.getBlock().getType())
                                || raycastBlock3 == null || raycastBlock3.getType().equals(blockState.getBlock().getType())
                                || raycastBlock4 == null || raycastBlock4.getType().equals(blockState.getBlock().getType())
                                || raycastBlock5 == null || raycastBlock5.getType().equals(blockState.getBlock().getType())
                                || raycastBlock6 == null || raycastBlock6.getType().equals(blockState.getBlock().getType())
                                || raycastBlock7 == null || raycastBlock7.getType().equals(blockState.getBlock().getType())
                                || raycastBlock8 == null || raycastBlock8.getType().equals(blockState.getBlock().getType())) {
                            this.resendBlock(player, blockState.getLocation());
                            continue;
                        }
                        // Reached only when every ray returned a solid, non-liquid,
                        // non-transparent block of a type other than the chest's; since no state
                        // is kept, the hide is sent again on each scan.
                        this.hideBlock(player, blockState.getLocation());
                    }
                }
            }
        }
    }

    private void hideBlock(final Player player, final Location location) {
        // Only this player gets the air; the chest stays in the server's world, so resendBlock can
        // restore it later.
        this.sendBlockChange(player, location, Material.AIR, (byte) 0);
    }

    // true for a non-null block that is not solid, is liquid or is transparent
    private boolean isBlocking(final Block block) {
        if (block == null) {
            return false;
        }
        // The solid test comes first, so air and other non-solid blocks return true before the
        // liquid check runs.
        if (!block.getType().isSolid()) {
            return true;
        }
        if (block.isLiquid()) {
            return true;
        }
        return block.getType().isTransparent();
    }

    private void sendBlockChange(final Player player, final Location location, final Material material, final byte b) {
        // Both hideBlock and resendBlock send their block changes through this one call to the
        // NmsUtil instance.
        NmsUtil.getInstance().sendBlockChange(player, location, material, b);
    }
}
