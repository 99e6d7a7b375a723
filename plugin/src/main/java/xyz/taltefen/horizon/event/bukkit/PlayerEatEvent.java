/*
 * An eating event whose processing clears the user's flagged field and does nothing else.
 */
package xyz.taltefen.horizon.event.bukkit;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class PlayerEatEvent extends Event {

    public static boolean eatFlag = false;

    public PlayerEatEvent(User user) {
        super(user);
    }

    @Override
    public void process() {
        user.flagged = false;
    }
}
