// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Material;

/** The block at a as the client is told to show it. (The stand-in holds a Bukkit material and data.) */
public class PacketPlayOutBlockChange implements Packet<Object> {
    public BlockPosition a;
    public Material block;
    public byte data;

    public PacketPlayOutBlockChange(BlockPosition a, Material block, byte data) {
        this.a = a;
        this.block = block;
        this.data = data;
    }
}
