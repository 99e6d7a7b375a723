package xyz.taltefen.horizon.check.movement;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.nms.NMS;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.utils.BlockUtil;

/**
 * Flags a move made from the ground at low horizontal speed with no upward velocity, where the
 * player has headroom, is out of liquid and is away from climbables. Returns true only when the
 * move was punished.
 */
public class MovementCheck extends Check {
    public static boolean bypassed;
    private static final String[] messages;

    private boolean checkMove(final Event event, final PlayerData data) {
        if (FlowControl.earlyReturn) {
            return event instanceof MoveEvent;
        }
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        if (bypassed) {
            throw null;
        }
        final MoveEvent move = (MoveEvent)event;
        final Player p = data.getPlayer();
        final double hSpeed = move.getSpeed();
        final double vSpeed = data.getVelocity().getY();
        final boolean wasOnGround = p.isOnGround();
        // Cloned so the event's own location is untouched, because the checks below shift this
        // copy in place with add().
        final Location eyeLocation = move.getFrom().clone().add(0.0, 1.0, 0.0);
        // Block 0.3 under the destination, which is the block beneath the feet.
        final Block maybeConjugalBlock = BlockUtil.getBlock(move.getTo().clone().subtract(0.0, 0.3, 0.0));
        // Small upward motion on a slime block is not flagged
        if (MoveEvent.CHECK_SLIME) {
            if (bypassed) {
                throw null;
            }
            if (maybeConjugalBlock != null) {
                if (bypassed) {
                    throw null;
                }
                if (maybeConjugalBlock.getType() == Material.SLIME_BLOCK) {
                    if (bypassed) {
                        throw null;
                    }
                    if (hSpeed >= 0.0) {
                        if (bypassed) {
                            throw null;
                        }
                        // Horizontal speed in [0, 0.1) over a slime block ends the check with no
                        // flag.
                        if (hSpeed < 0.1) {
                            if (bypassed) {
                                throw null;
                            }
                            return false;
                        }
                    }
                }
            }
        }
        if (!data.isExempt()) {
            if (bypassed) {
                throw null;
            }
            if (!data.getStatus().isFlying()) {
                if (bypassed) {
                    throw null;
                }
                // Runs only when the jump effect amplifier is exactly 0.
                if (data.getEffects().getJumpEffect().getAmplifier() == 0) {
                    if (bypassed) {
                        throw null;
                    }
                    if (!move.isTeleport()) {
                        if (bypassed) {
                            throw null;
                        }
                        if (!data.getStatus().isRiding()) {
                            if (bypassed) {
                                throw null;
                            }
                            // Moves within 10 time units of the last velocity change are not
                            // judged.
                            if (data.getCurrentTime() - data.getVelocity().getTime() > 10L) {
                                if (bypassed) {
                                    throw null;
                                }
                                if (wasOnGround) {
                                    if (bypassed) {
                                        throw null;
                                    }
                                    if (hSpeed > 0.0) {
                                        if (bypassed) {
                                            throw null;
                                        }
                                        // Only the open range 0 < hSpeed < 0.395 is judged;
                                        // standing still or faster moves fall through to false.
                                        if (hSpeed < 0.395) {
                                            if (bypassed) {
                                                throw null;
                                            }
                                            if (vSpeed <= 0.0) {
                                                if (bypassed) {
                                                    throw null;
                                                }
                                                if (!BlockUtil.isSolid(eyeLocation)) {
                                                    if (bypassed) {
                                                        throw null;
                                                    }
                                                    // eyeLocation is now from + 2, so this is the block
                                                    // above the head.
                                                    if (!BlockUtil.isSolid(eyeLocation.add(0.0, 1.0, 0.0))) {
                                                        if (bypassed) {
                                                            throw null;
                                                        }
                                                        // Back to from + 1, the head block.
                                                        if (!BlockUtil.isLiquid(eyeLocation.add(0.0, -1.0, 0.0))) {
                                                            if (bypassed) {
                                                                throw null;
                                                            }
                                                            // Back to from + 0, the feet block; together with
                                                            // the line above, this keeps liquid out of both body
                                                            // blocks.
                                                            if (!BlockUtil.isLiquid(eyeLocation.add(0.0, -1.0, 0.0))) {
                                                                if (bypassed) {
                                                                    throw null;
                                                                }
                                                                // Standing next to a ladder or vine leaves this move
                                                                // unflagged.
                                                                if (BlockUtil.isNear(move.getTo(), new Material[] { Material.LADDER, Material.VINE })) {
                                                                    if (bypassed) {
                                                                        throw null;
                                                                    }
                                                                    return false;
                                                                }
                                                                if (bypassed) {
                                                                    throw null;
                                                                }
                                                                // Any collision reported at the destination also
                                                                // leaves it unflagged.
                                                                if (BlockUtil.isColliding(move.getTo(), -1.0, false, 0.001)) {
                                                                    if (bypassed) {
                                                                        throw null;
                                                                    }
                                                                    return false;
                                                                }
                                                                if (bypassed) {
                                                                    throw null;
                                                                }
                                                                final String overTake = xyz.taltefen.horizon.bungee.packet.converter.Converter.decrypt(decodeString(2453, 19690, 31310));
                                                                final String[] details = { Converter.decrypt(decodeString(2456, 6678, 31310)) + vSpeed, new StringBuilder(xyz.taltefen.horizon.bungee.packet.converter.Converter.decrypt(decodeString(2454, -19839, 31310))).append(hSpeed).toString() };
                                                                // Violation weight 1; the details carry the vertical
                                                                // and horizontal speeds.
                                                                this.punish(data, move, overTake, null, 1, details);
                                                                return true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (bypassed) {
            throw null;
        }
        return false;
    }

    /**
     * Direction from yaw and pitch in degrees, using NMS trig. Yaw 0, pitch 0 gives (0, 0, 1);
     * pitch 90 gives (0, -1, 0).
     */
    private Vector getDirection2(final float yaw, final float pitch) {
        final Vector vector = new Vector();
        final float rotX = (float)Math.toRadians(yaw);
        final float rotY = (float)Math.toRadians(pitch);
        vector.setY(-NmsUtil.getInstance().sin(rotY));
        final double xz = NmsUtil.getInstance().cos(rotY);
        vector.setX(-xz * NmsUtil.getInstance().sin(rotX));
        vector.setZ(xz * NmsUtil.getInstance().cos(rotX));
        return vector;
    }

    /**
     * Smallest difference between two angles in degrees, in [0, 180]. Example: x = 350, y = 10
     * gives |10 - 350| % 360 = 340, so the result is 360 - 340 = 20.
     */
    private double getAngleDifference(final double x, final double y) {
        final double angle = Math.abs(y - x) % 360.0;
        if (FlowControl.earlyReturn) {
            return angle;
        }
        // A NaN angle fails the comparison and is returned unchanged.
        if (!(angle > 180.0)) {
            return angle;
        }
        if (bypassed) {
            throw null;
        }
        return 360.0 - angle;
    }
}
