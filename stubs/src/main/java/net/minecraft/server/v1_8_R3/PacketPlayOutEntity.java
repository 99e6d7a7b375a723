// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** A relative move or look of entity a. */
public class PacketPlayOutEntity implements Packet<Object> {
    public int a;

    public PacketPlayOutEntity(int a) {
        this.a = a;
    }
}
