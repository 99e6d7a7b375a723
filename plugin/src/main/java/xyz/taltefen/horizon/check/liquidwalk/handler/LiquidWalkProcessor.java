/*
 * Flags a player who rises out of liquid when their last recorded vertical velocity would already
 * have decayed below zero, and records that velocity for later moves. When
 * LiquidWalkMoveHandler.disabled is false, a MoveEvent is tested for an upward move, not on
 * ground, from a liquid block into a spot that is neither liquid nor solid. The stored velocity is
 * then decayed by elapsed ticks, and a violation with a DRAG cancel is added if the result is
 * negative and the rate check passes. A PlayerVelocityEvent stores the new vertical velocity with
 * a ping-shifted timestamp. The move path reads exactly the entry this path writes.
 */
package xyz.taltefen.horizon.check.liquidwalk.handler;

import java.util.AbstractMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.liquidwalk.LiquidWalkCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerVelocityEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;

public class LiquidWalkProcessor extends BufferedCheck {

    /**
     * Adds 0.1, scales by 0.8 per tick, subtracts 0.1. For 0.42 after 2 ticks, 0.52 × 0.64 − 0.1 =
     * 0.2328; after 10 ticks, 0.52 × 0.1074 − 0.1 ≈ −0.044.
     */
    private double decayVelocity(double velocity, long time) {
        return (0.1 + velocity) * (Math.pow(0.8, time)) - 0.1;
    }

    public LiquidWalkProcessor(LiquidWalkCheck parentCheck) {
        super(parentCheck, 1.0F);
    }

    private static final String[] strings;
    public static boolean disabled;

    // Unpacks the string table: each entry is prefixed by its length and xor-masked by position
    static {
        String[] arrstring = new String[2];
        java.util.Arrays.fill(arrstring, "");
        int n = 0;
        String string = StringDecoder.decryptString("", 340701254);
        int length = string.length();
        // The first piece is fifteen characters long, and each later length is read from the
        // character just past the previous piece.
        int n2 = 15;
        int n3 = -1;
        while (true) {
            n3++;
            char[] arrc = string.substring(Math.min(n3, length), Math.min(n3 + n2, length)).toCharArray();
            for (int n6 = 0; n6 < arrc.length; n6++) {
                int n8;
                switch (n6 % 7) {
                    case 0:
                        n8 = 51;
                        break;
                    case 1:
                        n8 = 43;
                        break;
                    case 2:
                        n8 = 85;
                        break;
                    case 3:
                        n8 = 8;
                        break;
                    case 4:
                        n8 = 75;
                        break;
                    case 5:
                        n8 = 121;
                        break;
                    default:
                        n8 = 51;
                        break;
                }
                arrc[n6] = (char) (arrc[n6] ^ n8);
            }
            arrstring[n++] = new String(arrc).intern();
            if ((n3 += n2) >= length) {
                strings = arrstring;
                break;
            }
            n2 = string.charAt(n3);
        }
    }

    public void processEvent(Event event) {
        boolean bl = LiquidWalkMoveHandler.disabled;
        if (!bl && event instanceof MoveEvent) {
            MoveEvent moveEvent = (MoveEvent) event;
            User user = moveEvent.getUser();
            if (user.isExempt() || user.bypassFlag) {
                return;
            }
            Location location = moveEvent.getFrom();
            Location location2 = moveEvent.getTo();
            // Uses the start's x and z at the destination height, to test the column straight
            // above the starting point.
            Location location3 = location.clone();
            location3.setY(location2.getY());
            double deltaY = location2.getY() - moveEvent.getFrom().getY();
            // Rising out of liquid into a spot that is neither liquid nor solid
            if (deltaY > 0.0 && !user.onGround && BlockUtil.isLiquid(location) && !BlockUtil.isLiquid(location2)
                    && !BlockUtil.isLiquid(location3) && !BlockUtil.isSolid(location, true)
                    && !BlockUtil.isSolid(location2, true)) {
                Map.Entry entry = user.getVelocityData().velocityEntry;
                // Integer division turns milliseconds into 50 ms ticks, so 500 ms gives 10 and 49
                // ms gives 0.
                long timeElapsed = (System.currentTimeMillis() - (Long) entry.getValue()) / 50L;
                double decayedVelocity = this.decayVelocity((Double) entry.getKey(), timeElapsed);
                // A negative value means the recorded push can no longer explain upward motion.
                if (decayedVelocity < 0.0 && user.getRateData().isWithin(strings[0], 3, 600L)) {
                    this.addViolation(moveEvent, user, strings[1], CancelAction.DRAG, new String[0]);
                }
            }
        } else if (bl ? event instanceof MoveEvent : event instanceof PlayerVelocityEvent) {
            PlayerVelocityEvent playerVelocityEvent = (PlayerVelocityEvent) event;
            User user = playerVelocityEvent.getUser();
            Player player = user.getPlayer();
            Vector vector = new Vector(playerVelocityEvent.getVelocity().getX(), playerVelocityEvent.getVelocity().getY(), playerVelocityEvent.getVelocity().getZ());
            // Adding ping delays the start of decay by the player's latency.
            user.getVelocityData().velocityEntry = new AbstractMap.SimpleEntry<Double, Long>(vector.getY(), Long.valueOf(System.currentTimeMillis() + NmsUtil.getInstance().getPing(player)));
        }
        // When Event.eventFlag is set, the shared flag becomes the negation of the value read at
        // entry.
        if (Event.eventFlag) {
            LiquidWalkMoveHandler.disabled = !bl;
        }
    }
}
