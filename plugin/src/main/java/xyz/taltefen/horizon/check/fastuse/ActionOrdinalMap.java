/*
 * Maps each ActionEvent.Action ordinal to a small code: 1 for STOP_SPRINT, 2 for START_SPRINT, and
 * 0 for every other action.
 */
package xyz.taltefen.horizon.check.fastuse;

import xyz.taltefen.horizon.event.in.ActionEvent;

class ActionOrdinalMap
{
    /**
     * Sized to the enum's constant count, so every ordinal is a valid index.
     */
    static final int[] ordinalMap = new int[ActionEvent.Action.values().length];

    static {
        // If a constant is absent at runtime, the NoSuchFieldError is swallowed and its entry
        // stays 0.
        try {
            ActionOrdinalMap.ordinalMap[ActionEvent.Action.STOP_SPRINT.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ActionOrdinalMap.ordinalMap[ActionEvent.Action.START_SPRINT.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
    }
}
