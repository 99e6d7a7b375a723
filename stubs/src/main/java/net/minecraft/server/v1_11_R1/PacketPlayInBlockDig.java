// Stand-in for the Minecraft server v1_11_R1 (not the real server): only the types Horizon's switch maps name.
package net.minecraft.server.v1_11_R1;

public class PacketPlayInBlockDig {
    public enum EnumPlayerDigType {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM
    }
}
