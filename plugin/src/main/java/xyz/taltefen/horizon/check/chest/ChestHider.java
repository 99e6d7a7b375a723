/*
 * Sends each online player a per-player view of nearby chests, trapped chests and ender chests,
 * showing the real block or air depending on whether that player could see it. On every tick
 * number divisible by the configured interval, check visits players who hold neither of two
 * permissions, walks the tile entities of loaded chunks around them, and picks a block change per
 * chest. The choice uses the player's distance to the chest and eight rays from the eye to the
 * chest's corners, traced by the shared EspCheck through lookAt and findSolidBlock. The strings
 * built in the static initializer supply the two permission names and the config section and key
 * for the interval.
 */
package xyz.taltefen.horizon.check.chest;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.esp.EspCheck;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.util.NmsUtil;

public class ChestHider {

    private final EspCheck check;
    private static final String[] strings;
    public static boolean flag;
    private final long interval;

    static {
        // Four slots, each preset to an empty string so a slot left unfilled is never null; a
        // fifth part would throw ArrayIndexOutOfBoundsException.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.xorWithKey("", 2088355635);
        int packedLength = packed.length();
        // The first part has a fixed length of 10 characters; each later length is read from the
        // character after the part before it.
        int partLength = 10;
        // Starts at -1 because the increment at the top of the loop runs before every read, and on
        // later passes it steps over the length character.
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(Math.min(position, packedLength), Math.min(position + partLength, packedLength)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles through seven values by the character's index within its part, so
                // it restarts at every part.
                switch (i % 7) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 6;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // count advances once per part, so parts from both packed strings land in order in the
            // same array.
            decoded[count++] = new String(chars).intern();
            // Moves position onto the length character that follows this part.
            position += partLength;
            if (position < packedLength) {
                // Each following part is prefixed by its length
                partLength = packed.charAt(position);
                continue;
            }
            // The first time a packed string runs out, the loop switches once to a second one
            // whose first part is 14 characters; running out again ends it.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = StringDecoder.xorWithKey("", 1875481220);
            packedLength = packed.length();
            partLength = 14;
            position = -1;
        }
        strings = decoded;
    }

    /**
     * Sends air with data 0 to this player only, through the same path used to restore the real
     * block.
     */
    private void hideBlock(Player player, Location location) {
        this.sendBlockChange(player, location, Material.AIR, (byte) 0);
    }

    private void sendBlockChange(Player player, Location location, Material material, byte b) {
        NmsUtil.getInstance().sendBlockChange(player, location, material, b);
    }

    /**
     * i is expected to be a rising counter; with interval 20 only calls with i = 0, 20, 40 and so
     * on do any work. An interval of zero makes the modulo throw ArithmeticException.
     */
    public void check(long i) {
        if (i % this.interval != 0L)
            return;
        Iterator<? extends Player> players = Bukkit.getOnlinePlayers().iterator();
        while (players.hasNext()) {
            Player player = players.next();
            // Holding either permission skips the player entirely, so no block changes are sent to
            // them.
            if (player.hasPermission(strings[1])) continue;
            if (player.hasPermission(strings[3])) continue;
            Location location = player.getLocation();
            // Scan the loaded chunks around the player
            World world = location.getWorld();
            int radius = 5;
            // The loops use exclusive upper bounds, so a player in chunk x = 10 covers chunks 5
            // through 14, ten chunks per axis.
            int x = location.getChunk().getX() - radius;
            int xEnd = location.getChunk().getX() + radius;
            int z = location.getChunk().getZ() - radius;
            int zEnd = location.getChunk().getZ() + radius;
            for (int xCurr = x; xCurr < xEnd; xCurr++) {
                for (int zCurr = z; zCurr < zEnd; zCurr++) {
                    // Unloaded chunks are skipped instead of being loaded by getChunkAt.
                    if (!world.isChunkLoaded(xCurr, zCurr)) continue;
                    for (BlockState tileEntity : world.getChunkAt(xCurr, zCurr).getTileEntities()) {
                        if (!tileEntity.getType().equals(Material.CHEST)
                                && !tileEntity.getType().equals(Material.TRAPPED_CHEST)
                                && !tileEntity.getType().equals(Material.ENDER_CHEST))
                            continue;
                        // The eight corners of the chest block
                        final double RANGE = 0.9;
                        // Offsets of 0 and 0.9 from the block's minimum corner give points just
                        // inside each face of the block.
                        Location loc1 = tileEntity.getLocation().clone().add(0, 0, 0);
                        Location loc2 = tileEntity.getLocation().clone().add(RANGE, 0, 0);
                        Location loc3 = tileEntity.getLocation().clone().add(RANGE, 0, RANGE);
                        Location loc4 = tileEntity.getLocation().clone().add(0, 0, RANGE);
                        Location loc5 = tileEntity.getLocation().clone().add(0, RANGE, 0);
                        Location loc6 = tileEntity.getLocation().clone().add(RANGE, RANGE, 0);
                        Location loc7 = tileEntity.getLocation().clone().add(RANGE, RANGE, RANGE);
                        Location loc8 = tileEntity.getLocation().clone().add(0, RANGE, RANGE);
                        // Measured from the feet location to the minimum corner and truncated, so
                        // 7.9 becomes 7 and counts as under 8, and 80.6 becomes 80 and is not
                        // skipped.
                        int distance = (int) player.getLocation().distance(loc1);
                        // Chests more than 80 blocks away get no packet at all this pass, so the
                        // client keeps whatever it last received.
                        if (distance > 80) continue;
                        if (distance < 8) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        // Each ray starts at the eye, which differs from the feet location used
                        // for distance; the truncated distance is passed as the second argument to
                        // findSolidBlock.
                        Block block1 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc1), distance);
                        Block block2 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc2), distance);
                        Block block3 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc3), distance);
                        Block block4 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc4), distance);
                        Block block5 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc5), distance);
                        Block block6 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc6), distance);
                        Block block7 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc7), distance);
                        Block block8 = this.check.findSolidBlock(this.check.lookAt(player.getEyeLocation(), loc8), distance);
                        // The first corner whose block satisfies isOccluding reveals the chest,
                        // and the remaining corners are not checked.
                        if (this.isOccluding(block1)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block2)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block3)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block4)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block5)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block6)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block7)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        if (this.isOccluding(block8)) {
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        // Reveal the chest when a ray hits nothing or hits the chest itself
                        if (block1 == null || block1.getType().equals(tileEntity.getBlock().getType())
                                || block2 == null || block2.getType().equals(tileEntity.getBlock().getType())
                                || block3 == null || block3.getType().equals(tileEntity.getBlock().getType())
                                || block4 == null || block4.getType().equals(tileEntity.getBlock().getType())
                                || block5 == null || block5.getType().equals(tileEntity.getBlock().getType())
                                || block6 == null || block6.getType().equals(tileEntity.getBlock().getType())
                                || block7 == null || block7.getType().equals(tileEntity.getBlock().getType())
                                || block8 == null || block8.getType().equals(tileEntity.getBlock().getType())) {
                            // Reached when any ray found no block or found a block of the same
                            // type as the chest.
                            this.sendRealBlock(player, tileEntity.getLocation());
                            continue;
                        }
                        // Air is sent only when all eight rays found a block that is neither null
                        // nor the chest's type, and none of those blocks satisfied isOccluding.
                        this.hideBlock(player, tileEntity.getLocation());
                    }
                }
            }
        }
    }

    /**
     * Null gives false, so a ray that found nothing falls through to the later null check.
     */
    private boolean isOccluding(Block block) {
        if (block == null)
            return false;
        // True for any non-solid or liquid block; a solid, non-liquid block is true only if its
        // type is transparent.
        if (!block.getType().isSolid() || block.isLiquid())
            return true;
        return block.getType().isTransparent();
    }

    private void sendRealBlock(Player player, Location location) {
        // Sends the server's current type and data byte for that location, which replaces any air
        // sent earlier.
        this.sendBlockChange(player, location, location.getBlock().getType(), location.getBlock().getData());
    }

    public ChestHider(EspCheck espCheck) {
        this.check = espCheck;
        // Bukkit's getLong returns 0 when the key is absent, which makes every later call to check
        // throw.
        this.interval = espCheck.getConfigSection(strings[0]).getLong(strings[2]);
    }

}
