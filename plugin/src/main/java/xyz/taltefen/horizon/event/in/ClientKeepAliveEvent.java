package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * A keep-alive answer sent by the client, with its id.
 */
public class ClientKeepAliveEvent extends Event {

    private final int id;

    public ClientKeepAliveEvent(User user, int id) {
        super(user);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
