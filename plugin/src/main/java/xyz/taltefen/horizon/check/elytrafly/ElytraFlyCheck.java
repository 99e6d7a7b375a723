package xyz.taltefen.horizon.check.elytrafly;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.Event;

public class ElytraFlyCheck extends Check {

    /**
     * Static, so one value for every player and check instance; starts false.
     */
    public static boolean toggle;

    public ElytraFlyCheck() {
        super(CheckType.ELYTRAFLY, 0.995f);
    }

    // The older base never let an event through to this check (its filter returned false), so nothing is handled.
    @Override
    public void handle(Event event) {
    }

}
