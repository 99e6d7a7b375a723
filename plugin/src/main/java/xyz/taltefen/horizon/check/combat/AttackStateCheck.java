/*
 * Combat check built with a 1.0f value for the base Check; its attack hook passes only HIT actions
 * from players whose data marks them as fast-swimming, levitating or riding a boat.
 */
package xyz.taltefen.horizon.check.combat;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.impl.CheckConfig;
import xyz.taltefen.horizon.event.combat.ActionType;
import xyz.taltefen.horizon.event.combat.EntityHitEvent;
import xyz.taltefen.horizon.tracking.PlayerData;

public class AttackStateCheck extends Check {
    public AttackStateCheck(CheckConfig config) {
        super(config, 1.0f);
    }

    @Override
    public void checkAttack(EntityHitEvent event) {
        PlayerData data = event.getPlayerData();
        if (!(data.fastSwim || data.hasLevitation ||
                data.ridingBoat)) return;

        if (!event.getAction().equals(ActionType.HIT)) return;
    }
}
