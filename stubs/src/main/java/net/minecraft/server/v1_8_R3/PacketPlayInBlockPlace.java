// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

import org.bukkit.inventory.ItemStack;

/** Placing item d against face c of block b; face 255 means using the held item. (The stand-in holds a Bukkit item.) */
public class PacketPlayInBlockPlace implements Packet<Object> {
    public BlockPosition b;
    public int c;
    public ItemStack d;

    public PacketPlayInBlockPlace(BlockPosition b, int c, ItemStack d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
