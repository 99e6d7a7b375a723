// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

import org.bukkit.inventory.ItemStack;

/** Item c in slot b of entity a. (The stand-in holds a Bukkit item.) */
public class PacketPlayOutEntityEquipment implements Packet<Object> {
    public int a;
    public int b;
    public ItemStack c;

    public PacketPlayOutEntityEquipment(int a, int b, ItemStack c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
