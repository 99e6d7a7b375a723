/*
 * An event carrying one Object value beside the player data, which getValue and setValue read and
 * replace. It adds no further behaviour.
 */
package xyz.taltefen.horizon.event.world;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;

public class ValueEvent extends BaseEvent {
    private Object value;
    public static boolean flag;

    public ValueEvent(final PlayerData playerData, final Object value) {
        super(playerData);
        this.value = value;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(final Object value) {
        this.value = value;
    }
}
