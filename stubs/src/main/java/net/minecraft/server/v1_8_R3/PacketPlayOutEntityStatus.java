// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** Status b of entity a (9: the entity finished using its item). */
public class PacketPlayOutEntityStatus implements Packet<Object> {
    public int a;
    public byte b;

    public PacketPlayOutEntityStatus(int a, byte b) {
        this.a = a;
        this.b = b;
    }
}
