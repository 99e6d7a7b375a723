package xyz.taltefen.horizon.util;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

/**
 * What a failed check does to the event that failed it once the violation level passes the threshold.
 */
public enum CancelAction {
    NOTHING,
    CANCEL_EVENT,
    DRAG;

    public void cancel(final CheckType type, final Event event, final User user) {
        if (this == CANCEL_EVENT) {
            event.setCancelled(true);
        } else if (this == DRAG) {
            DragBack.checkDragBack(type, event, user);
        }
    }
}
