// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

import java.util.UUID;

/** Shows the client player entity a (uuid b) at c, d, e (block coordinates times 32). */
public class PacketPlayOutNamedEntitySpawn implements Packet<Object> {
    public int a;
    public UUID b;
    public int c;
    public int d;
    public int e;

    public PacketPlayOutNamedEntitySpawn(int a, UUID b, int c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
