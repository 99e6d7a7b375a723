// Stand-in for CraftBukkit v1_8_R3 (not the real server): a plain in-memory host for Horizon to run in.
package org.bukkit.craftbukkit.v1_8_R3.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.inventory.ItemStack;

public class CraftBlock implements Block, BlockState {
    private final CraftWorld world;
    private final int x;
    private final int y;
    private final int z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    @Override
    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /**
     * Returns the live block itself, unlike CraftBukkit, whose state is a snapshot that later
     * block changes don't alter.
     */
    @Override
    public BlockState getState() {
        return this;
    }

    @Override
    public Block getBlock() {
        return this;
    }

    /**
     * Always 0 in this stub, unlike the server, which gives the block's data value.
     */
    @Override
    public byte getData() {
        return 0;
    }

    @Override
    public boolean isLiquid() {
        Material type = getType();
        return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA
                || type == Material.STATIONARY_LAVA;
    }

    @Override
    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    /** A block drops one item of its own type, whatever the tool; air and liquids drop nothing. */
    @Override
    public Collection<ItemStack> getDrops() {
        return isEmpty() || isLiquid() ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(new ItemStack(getType())));
    }

    /**
     * The tool is ignored here, while the server's drops depend on it.
     */
    @Override
    public Collection<ItemStack> getDrops(ItemStack tool) {
        return getDrops();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftBlock && ((CraftBlock) o).world == world && ((CraftBlock) o).x == x
                && ((CraftBlock) o).y == y && ((CraftBlock) o).z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, z);
    }
}
