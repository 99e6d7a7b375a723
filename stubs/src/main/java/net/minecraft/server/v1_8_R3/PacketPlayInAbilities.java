// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

public class PacketPlayInAbilities implements Packet<Object> {
    public boolean a, b, c, d;
}
