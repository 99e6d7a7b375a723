package xyz.taltefen.horizon.check.interact;

import xyz.taltefen.horizon.check.BaseCheck;
import xyz.taltefen.horizon.check.interact.InteractCheck;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.user.User;

public class EntityHitCheck extends BaseCheck {

    public EntityHitCheck(InteractCheck interactCheck) {
        super(interactCheck, 1.0F);
    }

    @Override
    public void handleUseEntity(UseEntityEvent event) {
        User user = event.getUser();
        if (!user.isSpectator && !user.isSneaking && !user.hasHitCooldown) {
            return;
        }
        if (!event.getUseType().equals(UseEntityEvent.UseType.HIT)) {
            return;
        }
        // A hit reaching this point triggers no further action.
    }
}
