// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    List<Entity> getEntities();

    List<Player> getPlayers();

    boolean isChunkLoaded(int x, int z);

    Chunk getChunkAt(int x, int z);

    int getMaxHeight();

    int getHighestBlockYAt(Location location);
}
