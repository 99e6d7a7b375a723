/*
 * Updates a user's movement fields for sneak and sprint actions. With a depth of zero, process
 * handles only the given action; otherwise each case falls into the later ones, so the last
 * assignments made win. When the static actionFlag is set, a NullPointerException ends processing
 * after a case's assignments.
 */
package xyz.taltefen.horizon.event.in;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;

public class ActionEvent extends Event {

    public static boolean actionFlag = false;

    private Action action;

    @Override
    public void process() {
        // Depth is read once, so changes to it during the switch don't alter which cases run.
        int ds = MoveEvent.depth;
        try {
            // Each case falls through into the next one unless MoveEvent.depth is 0
            switch (getAction()) {
                case START_SNEAK:
                    // Example with depth 1 and actionFlag false: START_SNEAK sets wasInAir true,
                    // then false, then isOnGround true, marks speed time, and leaves isOnGround
                    // false.
                    getUser().wasInAir = true;
                    if (ds == 0) {
                        return;
                    }
                    if (actionFlag) {
                        throw null;
                    }
                case STOP_SNEAK:
                    getUser().wasInAir = false;
                    if (ds == 0) {
                        return;
                    }
                    if (actionFlag) {
                        throw null;
                    }
                case START_SPRINT:
                    getUser().isOnGround = true;
                    getUser().getSpeedData().markTime(1);
                    if (ds == 0) {
                        return;
                    }
                    if (actionFlag) {
                        throw null;
                    }
                case STOP_SPRINT:
                    getUser().isOnGround = false;
                    // STOP_SPRINT has no depth check, so a set actionFlag throws here even when
                    // depth is zero.
                    if (actionFlag) {
                        throw null;
                    }
                    break;
                default:
                    break;
            }
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public Action getAction() {
        return action;
    }

    public ActionEvent(User user, Action action) {
        super(user);
        this.action = action;
    }

    public enum Action {
        START_SNEAK, STOP_SNEAK, START_SPRINT, STOP_SPRINT
    }
}
