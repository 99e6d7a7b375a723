// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

public class PacketPlayInKeepAlive implements Packet<Object> {
    public int a;

    public PacketPlayInKeepAlive(int a) {
        this.a = a;
    }
}
