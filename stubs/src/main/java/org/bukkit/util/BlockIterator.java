// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.util;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.block.Block;

/** The blocks along the look direction of a location, from the eye outwards, each once, up to maxDistance. */
public class BlockIterator implements Iterator<Block> {
    private final Iterator<Block> blocks;

    public BlockIterator(Location start, double yOffset, int maxDistance) {
        Set<Block> path = new LinkedHashSet<>();
        Vector direction = start.getDirection();
        Location at = start.clone().add(0, yOffset, 0);
        for (double travelled = 0; travelled <= maxDistance; travelled += 0.1) {
            path.add(at.clone().add(direction.clone().multiply(travelled)).getBlock());
        }
        this.blocks = path.iterator();
    }

    @Override
    public boolean hasNext() {
        return blocks.hasNext();
    }

    @Override
    public Block next() {
        if (!blocks.hasNext()) {
            throw new NoSuchElementException();
        }
        return blocks.next();
    }
}
