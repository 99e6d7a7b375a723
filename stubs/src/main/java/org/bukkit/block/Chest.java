// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends BlockState {
    Inventory getInventory();
}
