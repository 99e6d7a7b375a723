/*
 * Wraps a chat message sent by a user, stored as given and returned by getMessage.
 */
package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class ChatEvent extends Event {

    public static boolean chatFlag = false;

    private String message;

    public String getMessage() {
        return message;
    }

    public ChatEvent(User user, String message) {
        super(user);
        this.message = message;
    }
}
