/*
 * Adds a buffered violation for the kill-aura check when a user hits an entity, but only if that
 * user is a spectator, was sneaking, or is marked as damaged.
 */
package xyz.taltefen.horizon.check.interact;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.killaura.KillAuraCheck;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;

public class EntityHitCheck extends BufferedCheck {

    public EntityHitCheck(KillAuraCheck interactCheck) {
        super(interactCheck, 1.0F);
    }

    public void handleUseEntity(UseEntityEvent event) {
        User user = event.getUser();
        if (!user.isSpectator && !user.wasSneaking && !user.isDamaged) {
            return;
        }
        if (!event.getType().equals(UseEntityEvent.Type.HIT)) {
            return;
        }
        // The violation has an empty message, and the event is left uncancelled.
        this.addViolation(event, user, "", CancelAction.NOTHING);
    }
}
