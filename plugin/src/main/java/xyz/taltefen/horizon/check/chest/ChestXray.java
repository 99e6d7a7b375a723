/*
 * Hides single chests, trapped chests and ender chests from players who should not be able to see
 * them, by sending fake air block changes, and restores the real block once a line of sight
 * exists. scanNearbyChests must be driven with a tick count. Every interval ticks it walks the
 * online players who hold neither bypass permission, visits tile entities in loaded chunks around
 * each of them, and decides for each container by distance and eight raycasts. Each ray is built
 * by lookAt, which aims the eye location at a corner point, and traced by raycastBlock; its first
 * opaque hit is judged by isObstructing and a type comparison. Config paths and permission names
 * come from the strings table built in the static initializer.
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
import org.bukkit.util.BlockIterator;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.esp.EspBlockCheck;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.NmsUtil;

/**
 * Buffered check built around an EspBlockCheck, which also supplies the configuration handlers
 * read in the constructor.
 */
public class ChestXray extends BufferedCheck {

    public static boolean disabled;

    // Config.
    private final long interval;
    /**
     * Distances in blocks, compared with the truncated player-to-chest distance; config values
     * pass through intValue, so fractional settings are dropped.
     */
    private final double minDistance;
    private final double maxDistance;

    public ChestXray(EspBlockCheck espCheck) {
        super(espCheck, 1.0f);
        // Each setting is read from a handler chosen by a string-table entry, given a number and
        // another entry; intValue() truncates whatever number the handler returns.
        this.interval = espCheck.getConfigHandler(strings[834977544 ^ 834977550]).getValue(-567702415 ^ -567702414, strings[-1658229042 ^ -1658229041]).intValue();
        this.minDistance = espCheck.getConfigHandler(strings[930520285 ^ 930520286]).getValue(1082437336 ^ 1082437328, strings[2024770416 ^ 2024770416]).intValue();
        this.maxDistance = espCheck.getConfigHandler(strings[2002341960 ^ 2002341963]).getValue(-1608557462 ^ -1608557510, strings[448614722 ^ 448614726]).intValue();
    }

    public void scanNearbyChests(long tick) {
        // interval is used as a modulus, so it must be non-zero; the scan runs only on ticks that
        // are multiples of it, e.g. with interval 20 on ticks 0, 20, 40.
        if (tick % interval != 0) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players holding either permission are skipped entirely, so they keep whatever block
            // state they last received.
            if (player.hasPermission(strings[79526491 ^ 79526489])) {
                continue;
            }
            if (player.hasPermission(strings[-1961913967 ^ -1961913964])) {
                continue;
            }
            final Location loc = player.getLocation();
            final World world = loc.getWorld();
            final int radius = -1136373013 ^ -1136373010;
            // Chunk bounds around the player's chunk; with the exclusive upper bounds in the loops
            // below, a player in chunk x=10 with radius r covers chunks 10-r through 10+r-1 on
            // each axis.
            final int minX = loc.getChunk().getX() - radius;
            final int maxX = loc.getChunk().getX() + radius;
            final int minZ = loc.getChunk().getZ() - radius;
            final int maxZ = loc.getChunk().getZ() + radius;
            for (int x = minX; x < maxX; ++x) {
                for (int z = minZ; z < maxZ; ++z) {
                    // Only chunks that are already loaded are read, so the scan never forces chunk
                    // loading.
                    if (world.isChunkLoaded(x, z)) {
                        for (final BlockState blockState : world.getChunkAt(x, z).getTileEntities()) {
                            if (blockState.getType().equals(Material.CHEST) || blockState.getType().equals(Material.TRAPPED_CHEST)
                                    || blockState.getType().equals(Material.ENDER_CHEST)) {
                                // Double chests are skipped.
                                final Inventory inventory;
                                // Ender chests are not Chest states, so only chests and trapped
                                // chests can be skipped here; the inventory variable is used only
                                // for this test.
                                if (blockState instanceof Chest && (inventory = ((Chest) blockState).getInventory()) instanceof DoubleChestInventory) {
                                    continue;
                                }
                                // Eight corners of a 0.9-block cube inside the chest block: the
                                // front points lie at the block's base height and the right points
                                // 0.9 higher, and rays to all of them must be blocked for the
                                // chest to be hidden.
                                final double d = 0.9;
                                final Location front = blockState.getLocation().clone().add(0, 0, 0);
                                final Location front2 = blockState.getLocation().clone().add(d, 0, 0);
                                final Location front3 = blockState.getLocation().clone().add(d, 0, d);
                                final Location front4 = blockState.getLocation().clone().add(0, 0, d);
                                final Location right = blockState.getLocation().clone().add(0, d, 0);
                                final Location right2 = blockState.getLocation().clone().add(d, d, 0);
                                final Location right3 = blockState.getLocation().clone().add(d, d, d);
                                final Location right4 = blockState.getLocation().clone().add(0, d, d);
                                // Measured from the player's feet to the block's minimum corner
                                // and truncated, so 7.9 blocks counts as 7; the same value caps
                                // each raycast.
                                final int distance = (int) player.getLocation().distance(front);
                                // Beyond maxDistance nothing is sent, leaving the client's current
                                // view of this block unchanged.
                                if (distance > this.maxDistance) {
                                    continue;
                                }
                                // Chests within minDistance are always shown with their real
                                // block.
                                if (distance <= this.minDistance) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                // lookAt overwrites the location it is given, so each ray calls
                                // getEyeLocation() again instead of sharing one Location.
                                final Block rayCastedBlockF = raycastBlock(lookAt(player.getEyeLocation(), front), distance);
                                final Block rayCastedBlockF2 = raycastBlock(lookAt(player.getEyeLocation(), front2), distance);
                                final Block rayCastedBlockF3 = raycastBlock(lookAt(player.getEyeLocation(), front3), distance);
                                final Block rayCastedBlockF4 = raycastBlock(lookAt(player.getEyeLocation(), front4), distance);
                                final Block rayCastedBlockR = raycastBlock(lookAt(player.getEyeLocation(), right), distance);
                                final Block rayCastedBlockR2 = raycastBlock(lookAt(player.getEyeLocation(), right2), distance);
                                final Block rayCastedBlockR3 = raycastBlock(lookAt(player.getEyeLocation(), right3), distance);
                                final Block rayCastedBlockR4 = raycastBlock(lookAt(player.getEyeLocation(), right4), distance);
                                // isObstructing is true when a ray's first opaque hit is not
                                // solid; any such ray shows the chest, so the first one found
                                // resends the real block and skips the rest.
                                boolean obstructed = isObstructing(rayCastedBlockF);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockF2);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockF3);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockF4);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockR);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockR2);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockR3);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                obstructed = isObstructing(rayCastedBlockR4);
                                if (obstructed) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                // A null ray met no opaque block within range, and a hit of the
                                // chest's own type reached a block like it; either shows the
                                // chest.
                                if (rayCastedBlockF == null || rayCastedBlockF.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockF2 == null || rayCastedBlockF2.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockF3 == null || rayCastedBlockF3.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockF4 == null || rayCastedBlockF4.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockR == null || rayCastedBlockR.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockR2 == null || rayCastedBlockR2.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockR3 == null || rayCastedBlockR3.getType().equals(blockState.getBlock().getType())
                                        || rayCastedBlockR4 == null || rayCastedBlockR4.getType().equals(blockState.getBlock().getType())) {
                                    resendBlock(player, blockState.getLocation());
                                    continue;
                                }
                                // Reached only when all eight rays stopped at a solid, opaque
                                // block of another type, such as stone between the player and the
                                // chest.
                                sendAirBlock(player, blockState.getLocation());
                            }
                        }
                    }
                }
            }
        }
    }

    private void sendAirBlock(Player p, Location l) {
        // Fake air with data value zero.
        sendBlockChange(p, l, Material.AIR, (byte) (691355461 ^ 691355461));
    }

    private void resendBlock(Player p, Location l) {
        // Sends the block's current server-side type and legacy data, undoing an earlier fake air
        // change for this player.
        sendBlockChange(p, l, l.getBlock().getType(), l.getBlock().getData());
    }

    // Turns loc to face lookat; loc itself is modified and returned.
    private Location lookAt(Location loc, Location lookat) {
        final double dx = lookat.getX() - loc.getX(), dy = lookat.getY() - loc.getY(), dz = lookat.getZ() - loc.getZ();
        double yaw = 0;
        final double distanceXZ = Math.sqrt(dx * dx + dz * dz);
        // When the target is straight above or below, distanceXZ is zero and dy / 0 gives plus or
        // minus Infinity, so atan yields plus or minus π/2; if dy is also zero the result is NaN.
        final double pitch = Math.atan(dy / distanceXZ);
        // After negation yaw follows Minecraft's convention: dx=1, dz=0 gives yaw π/2 and a stored
        // yaw of -90°, while dx=0, dz=1 leaves yaw 0 and stores 0°.
        if (dx != 0) {
            if (!(dx < 0)) {
                yaw = Math.PI / 2 - Math.atan(dz / dx);
            } else {
                yaw = Math.PI * 3 / 2 - Math.atan(dz / dx);
            }
        } else if (dz < 0) {
            yaw = Math.PI;
        }
        loc.setYaw((float) Math.toDegrees(-yaw));
        // Pitch is negated, so a target one block up and one across (dy=1, distanceXZ=1) gives
        // atan(1) = 45° and a stored pitch of -45°, which points upward.
        loc.setPitch((float) Math.toDegrees(-pitch));
        return loc;
    }

    private void sendBlockChange(Player player, Location location, Material material, byte data) {
        NmsUtil.getInstance().sendBlockChange(player, location, material, data);
    }

    /**
     * Walks blocks from the aimed location along its direction and returns the first block that is
     * not empty, not liquid and not transparent, or null when none is met.
     */
    private Block raycastBlock(Location location, int range) {
        try {
            final Location loc = location.clone();
            // Y is clamped into 0..max height before the iterator is built, so an eye above or
            // below the world still starts inside it.
            if (loc.getY() > loc.getWorld().getMaxHeight()) {
                loc.setY(loc.getWorld().getMaxHeight());
            }
            if (loc.getY() < 0) {
                loc.setY(0);
            }
            // No y offset, and range+1 blocks so that the ray can reach the block lying at the
            // truncated distance.
            final BlockIterator bi = new BlockIterator(loc, 0, range + 1);
            while (bi.hasNext()) {
                final Block b = bi.next();
                if (b.isEmpty() || b.isLiquid()) {
                    continue;
                }
                if (!b.getType().isTransparent()) {
                    return b;
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean isObstructing(Block block) {
        if (block == null) {
            return false;
        }
        // raycastBlock already skips liquids and transparent types, so for its results this
        // reduces to whether the hit block is non-solid.
        return !block.getType().isSolid() || block.isLiquid() || block.getType().isTransparent();
    }

    /**
     * Filled once by the static initializer and indexed by every config and permission lookup
     * above.
     */
    private static final String[] strings;

    // Unpacks the string table: each entry is prefixed by its length and XOR-masked by character position.
    static {
        final String[] array = new String[138485365 ^ 138485362];
        // Every slot starts as an empty string, so slots the packed data does not reach are never
        // null.
        java.util.Arrays.fill(array, "");
        int count = -1504110131 ^ -1504110131;
        String packed = StringDecoder.decryptString("", -1332709511);
        int length = packed.length();
        // The first chunk length is fixed; after that, each chunk's length is read from the
        // character just past the previous chunk.
        int chunkLength = 1482339976 ^ 1482339972;
        int offset = 1173620611 ^ -1173620612;
        boolean lastPart = false;
        while (true) {
            // offset is advanced before slicing so that the length character is stepped over.
            offset++;
            // Math.min keeps the substring inside the packed text when a length runs past its end.
            final char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The XOR key cycles with the character's position within its entry.
                switch (j % (4582608 ^ 4582615)) {
                    case 0:
                        key = 1182862917 ^ 1182862901;
                        break;
                    case 1:
                        key = -906021287 ^ -906021277;
                        break;
                    case 2:
                        key = -1982440654 ^ -1982440662;
                        break;
                    case 3:
                        key = 666298928 ^ 666299006;
                        break;
                    case 4:
                        key = -454710779 ^ -454710765;
                        break;
                    case 5:
                        key = 2089098780 ^ 2089098878;
                        break;
                    default:
                        key = 708206133 ^ 708206192;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // Decoded entries are interned and stored in order, starting at slot zero.
            array[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Once the first packed text is used up, the loop reloads once with the second and
            // stops when that one is exhausted too.
            if (lastPart) {
                break;
            }
            packed = StringDecoder.decryptString("", -471689424);
            length = packed.length();
            chunkLength = -300658877 ^ -300658850;
            offset = -1588096597 ^ 1588096596;
            lastPart = true;
        }
        strings = array;
    }
}
