/*
 * An event wrapping one arbitrary value that can be replaced after construction. The class also
 * owns the static toggle that BlockLocationEvent reads and flips.
 */
package xyz.taltefen.horizon.event.world;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;

public class ObjectEvent extends BaseEvent {
    public static boolean flag;
    public static boolean toggle;
    private Object value;

    public Object getValue() {
        return this.value;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

    public ObjectEvent(final PlayerData playerData, final Object value) {
        super(playerData);
        this.value = value;
    }
}
