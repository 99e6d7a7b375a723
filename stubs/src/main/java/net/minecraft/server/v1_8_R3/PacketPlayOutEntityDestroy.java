// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** Removes the entities a from the client's view. */
public class PacketPlayOutEntityDestroy implements Packet<Object> {
    public int[] a;

    public PacketPlayOutEntityDestroy(int... a) {
        this.a = a;
    }
}
