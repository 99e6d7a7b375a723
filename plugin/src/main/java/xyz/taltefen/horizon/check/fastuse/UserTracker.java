/*
 * Keeps a set of the UUIDs of sprinting players, changed only by action events and by removeUser;
 * the constructor takes the KillAura check but stores nothing from it.
 */
package xyz.taltefen.horizon.check.fastuse;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import xyz.taltefen.horizon.check.killaura.KillAuraCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.ActionEvent;

/**
 * Keeps, per player, whether the player is sprinting, from the sprint actions the client sends.
 */
public class UserTracker {
    /**
     * Backed by a ConcurrentHashMap key view.
     */
    private final Set<UUID> sprinting = ConcurrentHashMap.newKeySet();

    public UserTracker(final KillAuraCheck check) {
    }

    public void track(final Event event) {
        if (!(event instanceof ActionEvent)) {
            return;
        }
        final UUID uuid = event.getUser().getPlayer().getUniqueId();
        // Actions are looked up through ActionOrdinalMap: mapped value 1 removes the player, 2
        // adds the player, and any other value leaves the set unchanged.
        switch (ActionOrdinalMap.ordinalMap[((ActionEvent) event).getAction().ordinal()]) {
            case 1:
                this.sprinting.remove(uuid);
                break;
            case 2:
                this.sprinting.add(uuid);
                break;
            default:
                break;
        }
    }

    public void removeUser(final UUID uuid) {
        this.sprinting.remove(uuid);
    }
}
