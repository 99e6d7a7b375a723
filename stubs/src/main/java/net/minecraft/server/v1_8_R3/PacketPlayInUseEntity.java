// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** The client hitting or interacting with the entity of id a. */
public class PacketPlayInUseEntity implements Packet<Object> {
    public int a;
    public EnumEntityUseAction action;

    public PacketPlayInUseEntity(int a, EnumEntityUseAction action) {
        this.a = a;
        this.action = action;
    }

    public enum EnumEntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
