// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

/** Sneaking, sprinting and other actions of the entity a. */
public class PacketPlayInEntityAction implements Packet<Object> {
    public int a;
    public EnumPlayerAction animation;

    public PacketPlayInEntityAction(int a, EnumPlayerAction animation) {
        this.a = a;
        this.animation = animation;
    }

    public enum EnumPlayerAction {
        START_SNEAKING, STOP_SNEAKING, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, RIDING_JUMP, OPEN_INVENTORY
    }
}
