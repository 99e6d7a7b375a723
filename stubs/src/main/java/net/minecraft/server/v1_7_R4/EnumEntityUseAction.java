// Stand-in for the Minecraft server v1_7_R4 (not the real server): only the types Horizon's switch maps name.
package net.minecraft.server.v1_7_R4;

public enum EnumEntityUseAction {
    INTERACT, ATTACK
}
