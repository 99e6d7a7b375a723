// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.inventory;

public interface DoubleChestInventory extends Inventory {
}
