package xyz.taltefen.horizon.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;

/**
 * Block lookups around a player, whose box is 0.6 wide and 1.8 high with its feet at the location.
 * Every block counts as a full cube.
 */
public class BlockUtil {

    public static final List<BlockFace> HORIZONTAL_FACES = Arrays.asList(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST);

    public static boolean flag;

    public static Block getBlock(Location location) {
        return location.getWorld() == null ? null : location.getWorld().getBlockAt(location);
    }

    public static boolean isSolid(Location location) {
        Block block = getBlock(location);
        return block != null && block.getType().isSolid();
    }

    public static boolean isLiquid(Location location) {
        Block block = getBlock(location);
        return block != null && MaterialUtil.LIQUID.contains(block.getType());
    }

    /**
     * The blocks under the four corners of the player's footprint at the location's height.
     */
    public static List<Block> getBlocksAt(Location location) {
        return new AABB(location.toVector().add(new Vector(-0.3, 0, -0.3)), location.toVector().add(new Vector(0.3, 0, 0.3))).getBlocks(location.getWorld());
    }

    /**
     * The blocks of the player's box at the location, from one block under the feet to the top of
     * the head.
     */
    public static List<Block> getColumnBlocks(Location location) {
        return new AABB(location.toVector().add(new Vector(-0.3, -1, -0.3)), location.toVector().add(new Vector(0.3, 1.8, 0.3))).getBlocks(location.getWorld());
    }

    public static boolean containsMaterial(Location location, Material[] materials) {
        for (Block block : getColumnBlocks(location)) {
            for (Material material : materials) {
                if (block.getType() == material) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The faces of the box that lie within the given distance of a solid block.
     */
    public static Set<BlockFace> getTouchingFaces(AABB box, World world, double distance) {
        Set<BlockFace> faces = EnumSet.noneOf(BlockFace.class);
        for (BlockFace face : BlockFace.values()) {
            if (face == BlockFace.SELF) {
                continue;
            }
            AABB moved = box.clone().offset(new Vector(face.getModX(), face.getModY(), face.getModZ()).multiply(distance));
            if (collides(moved.getBlocks(world), moved, false)) {
                faces.add(face);
            }
        }
        return faces;
    }

    /**
     * Whether the player's box at the location, widened by expand and stretched by deltaY (down
     * when negative, up when positive), meets a solid block of the world (or a liquid, with
     * liquids set).
     */
    public static boolean isOnGround(Location location, double deltaY, boolean liquids, double expand) {
        AABB box = playerBox(location, deltaY, expand);
        // The blocks are gathered from one block lower, so that the block the feet rest on is among them.
        AABB area = box.clone();
        area.getMin().setY(area.getMin().getY() - 1);
        return collides(area.getBlocks(location.getWorld()), box, liquids);
    }

    /**
     * As isOnGround, tested against the given blocks only.
     */
    public static boolean checkGroundCollision(List<Block> blocks, Location location, double deltaY, boolean liquids, double expand) {
        return collides(blocks, playerBox(location, deltaY, expand), liquids);
    }

    private static AABB playerBox(Location location, double deltaY, double expand) {
        AABB box = new AABB(location.toVector().add(new Vector(-0.3, Math.min(deltaY, 0), -0.3)), location.toVector().add(new Vector(0.3, 1.8 + Math.max(deltaY, 0), 0.3)));
        return box.expand(expand, expand, expand);
    }

    private static boolean collides(List<Block> blocks, AABB box, boolean liquids) {
        for (Block block : blocks) {
            if (block.getType().isSolid() || liquids && MaterialUtil.LIQUID.contains(block.getType())) {
                Vector corner = new Vector(block.getX(), block.getY(), block.getZ());
                if (box.intersects(new AABB(corner, corner.clone().add(new Vector(1, 1, 1))))) {
                    return true;
                }
            }
        }
        return false;
    }
}
