/*
 * An event holding only the player data it is raised for, with no fields or behaviour beyond
 * BaseEvent.
 */
package xyz.taltefen.horizon.event.combat;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;

public class SneakEvent extends BaseEvent {
    public static boolean flag;

    public SneakEvent(final PlayerData playerData) {
        super(playerData);
    }
}
