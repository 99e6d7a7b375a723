/*
 * Detects a player rising out of liquid faster than a recorded vertical velocity allows. A
 * velocity event stores that velocity's Y and a ping-adjusted timestamp in the user's liquid-walk
 * data. A later move event that leaves liquid upward, with neither end on ground, decays the
 * stored Y by drag per elapsed 50 ms step. If the prediction has dropped below zero, the rise
 * counts towards a threshold and may fail the check. The move branch therefore depends on a
 * velocity event having filled that entry first.
 */
package xyz.taltefen.horizon.check.liquidwalk.handler;

import java.util.AbstractMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.liquidwalk.LiquidWalkCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerVelocityEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class VelocityDragCheck {
    private static final String[] lookupStrings;
    /**
     * Read through isReady, and isEnabled reports its inverse; the static initializer sets it to
     * true.
     */
    private static boolean ready;
    public static boolean disabled;

    static {
        // Holds the two lookup strings used as the threshold key and the failure detail.
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        setReady(true);
        final String packed = StringDecoder.xorWithKey("", -418083227);
        final int packedLength = packed.length();
        // The first chunk has this fixed length with no length character before it. Each later
        // length is read from the character just after the previous chunk.
        int chunkLength = 15;
        int position = -1;
        // Each chunk is preceded by its length character and masked with a key rotating every 7 chars
        while (true) {
            position++;
            final char[] chars = packed.substring(Math.min(position, packedLength), Math.min(position + chunkLength, packedLength)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                switch (j % 7) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 49;
                        break;
                }
                // Every character is XORed with 5 XOR the key for its position modulo 7 within its
                // chunk.
                chars[j] = (char) (chars[j] ^ (5 ^ key));
            }
            decoded[index++] = new String(chars).intern();
            // Stepping past the chunk lands on the next length character; the loop's increment
            // then moves past it. Reaching the end of the packed text stops decoding.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else {
                break;
            }
        }
        lookupStrings = decoded;
    }

    private final LiquidWalkCheck check;

    public VelocityDragCheck(LiquidWalkCheck check) {
        this.check = check;
    }

    public static boolean isEnabled() {
        return !isReady();
    }

    public static void setReady(boolean ready) {
        VelocityDragCheck.ready = ready;
    }

    public void handleEvent(Event event) {
        // The flag is read before any branch runs so the same value can be written back at the
        // end.
        final boolean enabled = isEnabled();
        if (event instanceof MoveEvent) {
            final MoveEvent e = (MoveEvent) event;
            final User user = e.getUser();
            if (user.hasFlightAbility()) {
                return;
            }

            final Location from = e.getFrom();
            final Location to = e.getTo();
            // Keeps the start's X and Z at the destination height, so liquid directly above the
            // start column also excuses the rise.
            final Location off = from.clone();
            off.setY(to.getY());

            final double dy = to.getY() - e.getFrom().getY();
            if (dy > 0) {
                if (!user.exempt) {
                    if (BlockUtil.isLiquid(from)) {
                        if (!BlockUtil.isLiquid(to)) {
                            if (!BlockUtil.isLiquid(off)) {
                                if (!BlockUtil.isOnGround(from, -0.1, false, 0.0)) {
                                    if (!BlockUtil.isOnGround(to, -0.1, false, 0.0)) {
                                        final Map.Entry<Double, Long> entry = user.getLiquidWalkData().lastLiquidEntry;
                                        // elapsed server ticks (50 ms each)
                                        final long amp = (System.currentTimeMillis() - entry.getValue()) / 50L;
                                        // For example, a stored Y of 0.42 after 10 steps gives
                                        // 0.52 × 0.107 − 0.1 ≈ −0.044, so the rise is flagged.
                                        // After 2 steps it is 0.233, so it is not.
                                        final double deltaY = computeDrag(entry.getKey(), amp);
                                        if (deltaY < 0) {
                                            // The first lookup string keys the counter, with
                                            // limits 3 and 600 ms. fail runs only when this call
                                            // returns true.
                                            if (user.getThresholdData().incrementWithinWindow(lookupStrings[0], 3, 600L)) {
                                                check.fail(e, user, lookupStrings[1], CancelAction.DRAG, 1.0F, new String[0]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (event instanceof PlayerVelocityEvent) {
            final PlayerVelocityEvent e = (PlayerVelocityEvent) event;
            final User user = e.getUser();
            final Player player = user.getPlayer();
            final Vector velocity = new Vector(e.getVelocity().getX(), e.getVelocity().getY(), e.getVelocity().getZ());
            // Adding ping to the time delays the start of the drag, giving laggy players more
            // rising time.
            user.getLiquidWalkData().lastLiquidEntry = new AbstractMap.SimpleEntry<>(velocity.getY(), System.currentTimeMillis() + NmsUtil.getInstance().getPing(player));
        }

        if (Event.current() == null) {
            return;
        }
        // Since enabled is !ready, this writes back the value ready held on entry.
        setReady(!enabled);
    }

    private double computeDrag(double deltaY, long amp) {
        // Adds 0.1, scales by 0.8 per step, then subtracts 0.1. The result decays from deltaY
        // towards −0.1.
        return (deltaY + 0.1) * Math.pow(0.8, amp) - 0.1;
    }

    public static boolean isReady() {
        return ready;
    }
}
