// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** Digging at block a, or dropping / releasing the held item (type c). */
public class PacketPlayInBlockDig implements Packet<Object> {
    public BlockPosition a;
    public EnumPlayerDigType c;

    public PacketPlayInBlockDig(BlockPosition a, EnumPlayerDigType c) {
        this.a = a;
        this.c = c;
    }

    public enum EnumPlayerDigType {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM
    }
}
