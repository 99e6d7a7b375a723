/*
 * A per-user event for a status the server sends the user about the user's own entity. v1_8_R3
 * creates it only for status 9, as FINISH_EATING.
 */
package xyz.taltefen.horizon.event.out;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * An entity status sent to the user about itself.
 */
public class StatusEvent extends Event {

    private final StatusType statusType;

    public StatusEvent(User user, StatusType statusType) {
        super(user);
        this.statusType = statusType;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    /**
     * FINISH_EATING is the only constant, so getStatusType can return nothing else.
     */
    public enum StatusType {
        FINISH_EATING;

        private static int mode, flag;

        public static int currentMode() {
            return mode;
        }

        public static int currentFlag() {
            return flag;
        }
    }
}
