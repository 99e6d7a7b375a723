/*
 * Event subclass whose constructor only hands its user to the Event constructor.
 */
package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class CheckFailedEvent extends Event {

    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean failed;

    public CheckFailedEvent(User user) {
        super(user);
    }
}
