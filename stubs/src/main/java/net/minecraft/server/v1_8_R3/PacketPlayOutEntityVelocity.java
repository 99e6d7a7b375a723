// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** The velocity of entity a, in 1/8000 blocks per tick. */
public class PacketPlayOutEntityVelocity implements Packet<Object> {
    public int a, b, c, d;

    public PacketPlayOutEntityVelocity(int a, double x, double y, double z) {
        this.a = a;
        this.b = (int) (x * 8000.0);
        this.c = (int) (y * 8000.0);
        this.d = (int) (z * 8000.0);
    }
}
