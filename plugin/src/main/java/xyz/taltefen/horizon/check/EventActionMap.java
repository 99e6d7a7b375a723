/*
 * Holds lookup arrays, indexed by enum ordinal, that turn StatusEvent.StatusType and
 * ActionEvent.Action constants into small case numbers; both are filled once when the class is
 * initialized.
 */
package xyz.taltefen.horizon.check;

import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.event.out.StatusEvent;

class EventActionMap {
    /**
     * Sized to the status enum; only the FINISH_EATING slot gets 1, and every other slot keeps the
     * default 0.
     */
    static final int[] statusTypeMap = new int[StatusEvent.StatusType.values().length];
    static final int[] actionMap;

    static {
        try {
            EventActionMap.statusTypeMap[StatusEvent.StatusType.FINISH_EATING.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        actionMap = new int[ActionEvent.Action.values().length];
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError, which is swallowed and leaves that slot at 0 while the other mappings
        // still load.
        try {
            EventActionMap.actionMap[ActionEvent.Action.START_SNEAK.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            EventActionMap.actionMap[ActionEvent.Action.STOP_SNEAK.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            EventActionMap.actionMap[ActionEvent.Action.START_SPRINT.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError4) {
        }
        try {
            EventActionMap.actionMap[ActionEvent.Action.STOP_SPRINT.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError5) {
        }
    }
}
