// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInHand();

    ItemStack getBoots();

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);

    ItemStack[] getArmorContents();
}
