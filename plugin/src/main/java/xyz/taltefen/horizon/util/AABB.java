package xyz.taltefen.horizon.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * An axis-aligned box between a lower and an upper corner. offset, expand and setPosition change
 * this box and return it.
 */
public class AABB implements Cloneable {

    private Vector min, max;

    public AABB(Vector min, Vector max) {
        this.min = min.clone();
        this.max = max.clone();
    }

    public AABB offset(Vector vector) {
        min.add(vector);
        max.add(vector);
        return this;
    }

    public AABB expand(double x, double y, double z) {
        min.subtract(new Vector(x, y, z));
        max.add(new Vector(x, y, z));
        return this;
    }

    /**
     * Moves the box so that its lower corner is at the given position, keeping its size.
     */
    public AABB setPosition(Vector position) {
        max = position.clone().add(max.clone().subtract(min));
        min = position.clone();
        return this;
    }

    public boolean intersects(AABB other) {
        return other.max.getX() > min.getX() && other.min.getX() < max.getX()
                && other.max.getY() > min.getY() && other.min.getY() < max.getY()
                && other.max.getZ() > min.getZ() && other.min.getZ() < max.getZ();
    }

    /**
     * Distance from the point to the nearest point of the box; 0 inside it.
     */
    public double distanceTo(Vector point) {
        double dx = Math.max(0, Math.max(min.getX() - point.getX(), point.getX() - max.getX()));
        double dy = Math.max(0, Math.max(min.getY() - point.getY(), point.getY() - max.getY()));
        double dz = Math.max(0, Math.max(min.getZ() - point.getZ(), point.getZ() - max.getZ()));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * The blocks of the world whose cells the box covers.
     */
    public List<Block> getBlocks(World world) {
        List<Block> blocks = new ArrayList<>();
        for (long x = (long) Math.floor(min.getX()); x <= (long) Math.floor(max.getX()); x++) {
            for (long y = (long) Math.floor(min.getY()); y <= (long) Math.floor(max.getY()); y++) {
                for (long z = (long) Math.floor(min.getZ()); z <= (long) Math.floor(max.getZ()); z++) {
                    blocks.add(world.getBlockAt((int) x, (int) y, (int) z));
                }
            }
        }
        return blocks;
    }

    public Vector getMin() {
        return min;
    }

    public Vector getMax() {
        return max;
    }

    @Override
    public AABB clone() {
        return new AABB(min, max);
    }
}
