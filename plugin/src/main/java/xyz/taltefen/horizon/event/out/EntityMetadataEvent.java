package xyz.taltefen.horizon.event.out;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * The metadata of another entity sent to the user. handle(packet) names the packet to send in
 * place of the original.
 */
public class EntityMetadataEvent extends Event {

    private final Object event;

    public EntityMetadataEvent(User user, Object event) {
        super(user);
        this.event = event;
    }

    public Object getEvent() {
        return event;
    }

    public void handle(Object packet) {
        setData(packet);
    }
}
