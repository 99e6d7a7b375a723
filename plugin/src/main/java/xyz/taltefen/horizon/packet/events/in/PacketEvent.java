/*
 * Wraps a packet as an untyped Object, together with a ClassReflection and a name string. All
 * three are set at construction, and the event uses the PACKET cancel type.
 */
package xyz.taltefen.horizon.packet.events.in;

import lombok.Getter;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.utils.reflection.ClassReflection;

public class PacketEvent extends Event {
    @Getter
    private ClassReflection packetClass;
    /**
     * Typed as Object, so callers must cast it or go through packetClass to read it.
     */
    @Getter
    private Object packet;
    @Getter
    private String name;

    public PacketEvent(final PlayerData playerData, final Object packet, final ClassReflection packetClass,
            final String name) {
        super(playerData, CancelType.PACKET);

        this.packet = packet;
        this.packetClass = packetClass;
        this.name = name;
    }

}
