/*
 * Holds a Check given at construction and offers handlers for entity-use events and UUIDs, with
 * one static flag shared by every instance.
 */
package xyz.taltefen.horizon.check.n.v;

import java.util.UUID;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.event.in.UseEntityEvent;

public class UseEntityCheck {

    /**
     * Static, so changing it affects every instance at once rather than one check.
     */
    public static boolean enabled;

    private final Check check;

    public UseEntityCheck(Check check) {
        this.check = check;
    }

    public void onUseEntity(UseEntityEvent event) {
    }

    public void handleUuid(UUID uuid) {
    }
}
