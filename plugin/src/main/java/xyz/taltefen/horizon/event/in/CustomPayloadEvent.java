/*
 * Records a custom payload a user sent as its channel name and size. Both fields are final, are
 * set once in the constructor and are returned by getters.
 */
package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class CustomPayloadEvent extends Event {

    public static boolean payloadFlag = false;

    private final String channel;
    private final int size;

    public CustomPayloadEvent(User user, String channel, int size) {
        super(user);
        this.channel = channel;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public String getChannel() {
        return channel;
    }
}
