// Stand-in for the Minecraft server v1_11_R1 (not the real server): only the types Horizon's switch maps name.
package net.minecraft.server.v1_11_R1;

public class PacketPlayInUseEntity {
    public enum EnumEntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
