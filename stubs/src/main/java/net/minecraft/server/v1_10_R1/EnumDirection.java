// Stand-in for the Minecraft server v1_10_R1 (not the real server): only the types Horizon's switch maps name.
package net.minecraft.server.v1_10_R1;

public enum EnumDirection {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
