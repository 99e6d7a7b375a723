// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit;

import org.bukkit.block.BlockState;

public interface Chunk {
    int getX();

    int getZ();

    BlockState[] getTileEntities();
}
