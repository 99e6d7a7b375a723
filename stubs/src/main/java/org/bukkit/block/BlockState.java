// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Block getBlock();

    Material getType();

    Location getLocation();
}
