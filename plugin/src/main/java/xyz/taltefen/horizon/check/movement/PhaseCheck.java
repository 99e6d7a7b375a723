/*
 * Registers a check under CheckType.PHASE that never flags: checkEvent always returns false, and
 * checkPlayer always returns true.
 */
package xyz.taltefen.horizon.check.movement;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;

public class PhaseCheck extends Check {
    public static boolean flag;

    @Override
    public boolean checkPlayer(final Event event, final PlayerData playerData) {
        return true;
    }

    @Override
    public boolean checkEvent(final Event event) {
        // Every event yields false, so this method issues no punishment.
        return false;
    }

    public PhaseCheck() {
        super(CheckType.PHASE);
    }
}
