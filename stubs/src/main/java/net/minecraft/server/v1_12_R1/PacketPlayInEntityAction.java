// Stand-in for the Minecraft server v1_12_R1 (not the real server): only the types Horizon's switch maps name.
package net.minecraft.server.v1_12_R1;

public class PacketPlayInEntityAction {
    public enum EnumPlayerAction {
        START_SNEAKING, STOP_SNEAKING, START_SPRINTING, STOP_SPRINTING
    }
}
