// Stand-in for the Minecraft server v1_8_R3 (not the real server): only the members Horizon calls.
package net.minecraft.server.v1_8_R3;

import io.netty.buffer.ByteBuf;

/** A plug-in message on channel a with the data b. */
public class PacketPlayInCustomPayload implements Packet<Object> {
    public String a;
    public ByteBuf b;

    public PacketPlayInCustomPayload(String a, ByteBuf b) {
        this.a = a;
        this.b = b;
    }
}
