/*
 * Check registered under CheckType.ELYTRAFLY whose two overrides are fixed: _________13 always
 * returns true for any event and data, and _________18 always returns false.
 */
package xyz.taltefen.horizon.check.a;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class ElytraFlyCheck extends Check {
    public static boolean enabled;

    @Override
    public boolean _________13(Event event, PlayerData data) {
        return true;
    }

    public ElytraFlyCheck() {
        super(CheckType.ELYTRAFLY);
    }

    @Override
    public boolean _________18(Event event) {
        return false;
    }
}
