/*
 * Builds a table from ActionEvent.Action ordinals to the numbers 1 to 4 for starting and stopping
 * a sneak or sprint, so a switch can branch on fixed small integers; every other action keeps 0.
 */
package xyz.taltefen.horizon.event.combat;

import xyz.taltefen.horizon.event.in.ActionEvent;

class ActionSwitchMap {
    public static boolean flag;
    /**
     * Sized to the number of Action constants when the class loads, so every ordinal is a valid
     * index, and slots not set below keep Java's default of 0.
     */
    static final int[] ordinalMap = new int[ActionEvent.Action.values().length];

    static {
        // Each entry has its own try, so a NoSuchFieldError for one missing constant skips only
        // that entry.
        try {
            ActionSwitchMap.ordinalMap[ActionEvent.Action.START_SNEAK.ordinal()] = 1;
            if (ActionSwitchMap.flag) {
                throw null;
            }
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ActionSwitchMap.ordinalMap[ActionEvent.Action.STOP_SNEAK.ordinal()] = 2;
            if (ActionSwitchMap.flag) {
                throw null;
            }
        } catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            ActionSwitchMap.ordinalMap[ActionEvent.Action.START_SPRINT.ordinal()] = 3;
            if (ActionSwitchMap.flag) {
                throw null;
            }
        } catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            ActionSwitchMap.ordinalMap[ActionEvent.Action.STOP_SPRINT.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError4) {
        }
    }
}
