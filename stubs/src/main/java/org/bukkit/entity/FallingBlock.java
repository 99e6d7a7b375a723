// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.entity;

import org.bukkit.Material;

public interface FallingBlock extends Entity {
    Material getMaterial();
}
