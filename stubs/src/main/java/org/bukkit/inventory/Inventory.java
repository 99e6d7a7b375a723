// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();

    int getSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack item);

    String getName();

    boolean contains(Material material);
}
