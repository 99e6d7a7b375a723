/*
 * Forwards metadata events to the event's own handle method and, while being constructed, inverts
 * the initialization flag shared with EquipmentHandler when a current event exists.
 */
package xyz.taltefen.horizon.check.healthtag.handler;

import xyz.taltefen.horizon.check.healthtag.HealthTagCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityMetadataEvent;

public class MetadataHandler {

    private final HealthTagCheck healthTagCheck;

    public static boolean bailFlag;

    public MetadataHandler(HealthTagCheck healthTagCheck) {
        // This read loads EquipmentHandler if needed, so its static block has set the flag before
        // the value is taken.
        boolean initialized = EquipmentHandler.isInitialized();
        boolean val;

        this.healthTagCheck = healthTagCheck;

        // With no current event the shared flag is left untouched; otherwise true becomes false
        // and false becomes true.
        if (Event.current() == null) {
            return;
        }

        // Flips the shared initialized flag
        if (initialized) {
            if (bailFlag) {
                throw null;
            }
            val = false;
        } else {
            val = true;
        }
        EquipmentHandler.setInitialized(val);
    }

    public void handleMetadata(EntityMetadataEvent event) {
        event.handle(event.getEvent());
    }
}
