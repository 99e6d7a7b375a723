package xyz.taltefen.horizon.event.out;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * A packet about another entity (spawn, move, look, teleport) sent to the user.
 */
public class EntityPacketEvent extends Event {

    private final int entityId;

    public EntityPacketEvent(User user, int entityId) {
        super(user);
        this.entityId = entityId;
    }

    public int getEntityId() {
        return entityId;
    }
}
