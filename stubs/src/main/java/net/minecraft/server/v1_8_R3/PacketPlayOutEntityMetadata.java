// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

import java.util.List;

/** The watched values b of entity a. */
public class PacketPlayOutEntityMetadata implements Packet<Object> {
    public int a;
    public List<DataWatcher.WatchableObject> b;

    public PacketPlayOutEntityMetadata(int a, List<DataWatcher.WatchableObject> b) {
        this.a = a;
        this.b = b;
    }
}
