// Stand-in for CraftBukkit v1_8_R3 (not the real server): a plain in-memory host for Horizon to run in.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A flat world: stone up to {@code groundLevel - 1}, air above, with blocks set by hand. */
public class CraftWorld implements World {
    private final String name;
    private final int groundLevel;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    final List<Player> players = new ArrayList<>();

    public CraftWorld(String name, int groundLevel) {
        this.name = name;
        this.groundLevel = groundLevel;
    }

    @Override
    public String getName() {
        return name;
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < groundLevel ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new CraftBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(players);
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        return true;
    }

    @Override
    public int getMaxHeight() {
        return 256;
    }

    /** One above the highest block that is not air in the location's column, 0 if there is none. */
    @Override
    public int getHighestBlockYAt(Location location) {
        for (int y = getMaxHeight() - 1; y >= 0; y--) {
            if (getType(location.getBlockX(), y, location.getBlockZ()) != Material.AIR) {
                return y + 1;
            }
        }
        return 0;
    }

    /** A chunk's tile entities are the chests set in its 16 x 16 columns. */
    @Override
    public Chunk getChunkAt(int chunkX, int chunkZ) {
        return new Chunk() {
            @Override
            public int getX() {
                return chunkX;
            }

            @Override
            public int getZ() {
                return chunkZ;
            }

            @Override
            public BlockState[] getTileEntities() {
                List<BlockState> states = new ArrayList<>();
                blocks.forEach((at, type) -> {
                    if ((type == Material.CHEST || type == Material.TRAPPED_CHEST) && at.get(0) >> 4 == chunkX
                            && at.get(2) >> 4 == chunkZ) {
                        states.add(getBlockAt(at.get(0), at.get(1), at.get(2)).getState());
                    }
                });
                return states.toArray(new BlockState[0]);
            }
        };
    }
}
