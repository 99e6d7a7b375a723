/*
 * Registers under the fly group with weight 0.96, but check only queries whether the player is on
 * the ground and then returns either way, so it flags nothing.
 */
package xyz.taltefen.horizon.check.flight;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.fly.FlyCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.util.ImplFactory;

public class PlayerActionCheck extends Check {
    public static boolean tampered;

    public PlayerActionCheck(FlyCheck fly) {
        super(fly, 0.96F);
    }

    @Override
    public void check(MovementEvent event) {
        // Variable initialization.
        Player player = event.getData().getPlayer();

        // The ground state is queried, but neither outcome is acted on.
        if (!ImplFactory.getProvider().isOnGround(player)) {
            return;
        }
    }
}
