package xyz.taltefen.horizon.event.out;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * A keep-alive sent by the server to the user, with its id.
 */
public class ServerKeepAliveEvent extends Event {

    private final int id;

    public ServerKeepAliveEvent(User user, int id) {
        super(user);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
