/*
 * Marks an arm swing by a user and carries only the base Event state.
 */
package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class ArmSwingEvent extends Event {

    public static boolean swingFlag = false;

    public ArmSwingEvent(User user) {
        super(user);
    }
}
