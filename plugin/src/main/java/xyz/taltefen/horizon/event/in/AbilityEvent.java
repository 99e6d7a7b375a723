/*
 * A user event that adds no fields or behavior to the base Event.
 */
package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class AbilityEvent extends Event {

    public static boolean abilityFlag = false;

    public AbilityEvent(User user) {
        super(user);
    }
}
