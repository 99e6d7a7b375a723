package xyz.taltefen.horizon.check.fastuse;

import java.util.UUID;

import xyz.taltefen.horizon.check.killaura.KillAuraCheck;
import xyz.taltefen.horizon.event.Event;

public class UserTracker {

    public UserTracker(final KillAuraCheck check) {
    }

    public void track(final Event event) {
    }

    public void removeUser(final UUID uuid) {
    }
}
