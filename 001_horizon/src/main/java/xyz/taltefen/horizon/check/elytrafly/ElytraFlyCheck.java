package xyz.taltefen.horizon.check.elytrafly;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class ElytraFlyCheck extends Check {

    /**
     * Static, so one value for every player and check instance; starts false.
     */
    public static boolean toggle;

    public ElytraFlyCheck() {
        super(CheckType.ELYTRAFLY);
    }

    @Override
    public boolean isEnabledFor(Event event) {
        return false;
    }

    @Override
    public boolean isFlagged(Event event, PlayerData data) {
        return true;
    }

}
