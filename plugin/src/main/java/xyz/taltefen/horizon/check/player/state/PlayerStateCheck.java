/*
 * Runs the NMS player-state check for each move event passed to handle; the result stays inside
 * NmsUtil and nothing is returned or stored here.
 */
package xyz.taltefen.horizon.check.player.state;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.AbstractCheck;
import xyz.taltefen.horizon.check.player.PlayerCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.NmsUtil;

public class PlayerStateCheck extends AbstractCheck {

    //Static
    public static boolean tampered;

    public PlayerStateCheck(PlayerCheck parent) {
        super(parent, 0.96F);
    }

    public void handle(MoveEvent event) {
        Player player = event.getUser().getPlayer();
        NmsUtil.getInstance().checkPlayerState(player);
    }
}
