package xyz.taltefen.horizon.event.combat;

class ActionSwitchMap {
    public static boolean flag;
    static final int[] ordinalMap = new int[PlayerAction.values().length];

    static {
        try {
            ActionSwitchMap.ordinalMap[PlayerAction.START_SNEAK.ordinal()] = 1;
            if (ActionSwitchMap.flag) {
                throw null;
            }
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ActionSwitchMap.ordinalMap[PlayerAction.STOP_SNEAK.ordinal()] = 2;
            if (ActionSwitchMap.flag) {
                throw null;
            }
        } catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            ActionSwitchMap.ordinalMap[PlayerAction.START_SPRINT.ordinal()] = 3;
            if (ActionSwitchMap.flag) {
                throw null;
            }
        } catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            ActionSwitchMap.ordinalMap[PlayerAction.STOP_SPRINT.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError4) {
        }
    }
}
