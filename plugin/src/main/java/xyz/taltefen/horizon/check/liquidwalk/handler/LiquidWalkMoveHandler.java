/*
 * Examines one move by a user for motion across liquid, then either fails the owning
 * LiquidWalkCheck or clears a threshold entry. handleMove first drops users with flight ability,
 * and on one branch also those marked wasInWeb. It then samples the block half a block below and
 * 0.3 above the player's current location. VelocityDragCheck.isReady() chooses the test: one
 * branch counts suspect moves and fails the check with a DRAG cancel when the threshold call
 * returns true, while the other only decides whether the player is in liquid.
 */
package xyz.taltefen.horizon.check.liquidwalk.handler;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.liquidwalk.LiquidWalkCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.DistanceUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class LiquidWalkMoveHandler {
    private static final String[] names;
    private final LiquidWalkCheck check;

    // Decodes the string table used by this handler.
    static {
        final String[] l = new String[3];
        java.util.Arrays.fill(l, "");
        int length = 0;
        final String x = StringDecoder.xorWithKey("", 749120929);
        final int length2 = x.length();
        // Uses the same segment-and-XOR scheme as the check's name table, with a first segment
        // length of 16 and its own per-position values, and yields three entries.
        int index = 16;
        int n2 = -1;
        while (true) {
            n2++;
            final char[] array = x.substring(Math.min(n2, length2), Math.min(n2 + index, length2)).toCharArray();
            for (int n4 = 0; n4 < array.length; ++n4) {
                int n6;
                switch (n4 % 7) {
                    case 0: {
                        n6 = 83;
                        break;
                    }
                    case 1: {
                        n6 = 13;
                        break;
                    }
                    case 2: {
                        n6 = 58;
                        break;
                    }
                    case 3: {
                        n6 = 96;
                        break;
                    }
                    case 4: {
                        n6 = 80;
                        break;
                    }
                    case 5: {
                        n6 = 92;
                        break;
                    }
                    default: {
                        n6 = 110;
                        break;
                    }
                }
                array[n4] = (char) (array[n4] ^ (96 ^ n6));
            }
            l[length++] = new String(array).intern();
            n2 += index;
            if (n2 >= length2) {
                break;
            }
            index = x.charAt(n2);
        }
        names = l;
    }

    public LiquidWalkMoveHandler(final LiquidWalkCheck check) {
        this.check = check;
    }

    public void handleMove(final MoveEvent moveEvent) {
        final boolean flowFlag = VelocityDragCheck.isReady();
        final User user = moveEvent.getUser();
        final Player player = user.getPlayer();
        final boolean exempt;
        // With the ready flag set, flying users return at once and users flagged as in a web are
        // exempt; otherwise flight ability is the only exemption.
        if (flowFlag) {
            if (user.hasFlightAbility()) {
                return;
            }
            exempt = user.wasInWeb;
        } else {
            exempt = user.hasFlightAbility();
        }
        if (exempt) {
            return;
        }
        final Location from = moveEvent.getFrom();
        final Location to = moveEvent.getTo();
        // Example: a move from y 64.00 to 64.01 with a distance of 0.2 gives abs 0.01 and
        // horizontal 0.2, which pass the abs < 0.02 and horizontal > 0.1 tests below.
        final double abs = Math.abs(moveEvent.getTo().getY() - moveEvent.getFrom().getY());
        final double horizontal = DistanceUtil.distance(from, to);
        // Both probes use the player's current location, not the event's from or to: block lies
        // 0.5 below and block2 0.3 above.
        final Block block = BlockUtil.getBlock(player.getLocation().clone().add(0.0, -0.5, 0.0));
        final Block block2 = BlockUtil.getBlock(player.getLocation().clone().add(0.0, 0.3, 0.0));
        final boolean liquid;
        if (flowFlag) {
            // Nearly no vertical motion while moving sideways above a non-solid block.
            if (!user.wasClimbing && user.inLiquid && abs < 0.02 && horizontal > 0.1 && block != null
                    && !block.getType().isSolid() && !BlockUtil.isOnGround(player.getLocation(), -0.1, false, 0.0)) {
                // incrementWithinWindow is called with 8 and 1000 ms; a false result returns
                // without failing, so only a true result reaches fail.
                if (!user.getThresholdData().incrementWithinWindow(LiquidWalkMoveHandler.names[0], 8, 1000L)) {
                    return;
                }
                this.check.fail(moveEvent, user, LiquidWalkMoveHandler.names[2], CancelAction.DRAG, 1.0f, new String[0]);
                return;
            }
            // When the suspect pattern does not match, the user counts as in liquid if block2 is
            // liquid or the user was climbing.
            liquid = (block2 != null && block2.isLiquid()) || user.wasClimbing;
        } else {
            // On this branch a climbing user is judged by the block below, and anyone else by the
            // block above.
            final Block block3 = user.wasClimbing ? block : block2;
            liquid = block3.isLiquid();
        }
        if (!liquid) {
            return;
        }
        // A move judged in liquid removes the names[1] threshold entry; moves not in liquid return
        // earlier and leave that entry unchanged.
        user.getThresholdData().removeKey(LiquidWalkMoveHandler.names[1]);
    }
}
