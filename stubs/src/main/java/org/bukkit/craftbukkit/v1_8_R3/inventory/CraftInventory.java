// Stand-in for CraftBukkit v1_8_R3 (not the real server): a plain in-memory host for Horizon to run in.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An inventory of slots; as a player's inventory, slots 0-8 are the hotbar and armour is worn in four more. */
public class CraftInventory implements PlayerInventory {
    private final InventoryType type;
    private final ItemStack[] items;
    private final ItemStack[] armor = new ItemStack[4];
    private int held;

    public CraftInventory(InventoryType type, int size) {
        this.type = type;
        this.items = new ItemStack[size];
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    @Override
    public String getName() {
        return type.name();
    }

    @Override
    public boolean contains(Material material) {
        for (ItemStack item : items) {
            if (item != null && item.getType() == material) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getItemInHand() {
        return items[held] == null ? new ItemStack(Material.AIR) : items[held];
    }

    @Override
    public ItemStack getBoots() {
        return armor[0];
    }

    @Override
    public ItemStack getLeggings() {
        return armor[1];
    }

    @Override
    public ItemStack getChestplate() {
        return armor[2];
    }

    @Override
    public ItemStack getHelmet() {
        return armor[3];
    }

    @Override
    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    /**
     * No range check here, whereas Bukkit throws IllegalArgumentException for a slot outside 0-8.
     */
    @Override
    public void setHeldItemSlot(int slot) {
        held = slot;
    }
}
