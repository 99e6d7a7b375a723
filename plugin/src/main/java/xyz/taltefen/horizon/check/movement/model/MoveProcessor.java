/*
 * Detects moves whose swept player box passes through solid blocks, and drags the player back to
 * the last recorded safe location. lastLocations holds that location per player. Each early exit
 * records the destination, except the zero-motion return. After the box sweep, a clean move
 * records the current location unless the player is in liquid. handleMove builds the player's box
 * at the start point, joins it with the box shifted by the motion, and scans every block in that
 * area. intersectsSlab then narrows each raw box overlap on three planes. The first confirmed
 * collision fails the move through MovementCheck and sets a drag-back; a clean move decays the
 * violation level instead.
 */
package xyz.taltefen.horizon.check.movement.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.movement2.MovementCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.AABB;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.DragBack;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.CancelAction;

public class MoveProcessor {

    /**
     * Squared horizontal movement below which some blocks are ignored.
     */
    private final double horizontalLimitSquared = Math.pow(0.6, 2);

    /**
     * Step up height.
     */
    private static final double stepUpHeight = 0.45;

    /**
     * The maximum squared distance between from and to during a movement.
     */
    private final double distanceLimitSquared = Math.pow(1.0, 2);

    /**
     * Expand boundingbox calculation.
     */
    private static final double expandXZ = 0.15;
    /**
     * Used to lower the box top by 0.15, not to grow it.
     */
    private static final double expandY = 0.15;

    /**
     * The last safe location of each player, used for setbacks.
     */
    private final Map<UUID, Location> lastLocations = new HashMap<>();

    /**
     * Receives both the failure and the violation decay for this processor.
     */
    private final MovementCheck check;

    public MoveProcessor(final MovementCheck check) {
        this.check = check;
    }

    public void handleMove(final MoveEvent e) {
        {
            final User data = e.getUser();
            final Player player = data.getPlayer();

            final Location from = e.getFrom(), to = e.getTo();

            // A world change or an unfinished grace period stores the destination as the setback
            // point and skips the sweep.
            if (!from.getWorld().equals(to.getWorld()) || !data.isPastGracePeriod()) {
                lastLocations.put(data.getPlayer().getUniqueId(), e.getTo());
                return;
            }

            // Skip players in states this check doesn't handle.
            if (data.wasFlying || data.isRiding || data.isUsingItemAbove) {
                lastLocations.put(data.getPlayer().getUniqueId(), e.getTo());
                return;
            }

            // Skip shortly after certain recorded events.
            if (data.isWithin(1, 500L) ||
                    data.isWithin(3, 500L) ||
                    data.isWithin(2, 500L) ||
                    data.isWithin(4, 1000L)) {
                lastLocations.put(data.getPlayer().getUniqueId(), e.getTo());
                return;
            }

            final UUID uuid = player.getUniqueId();
            if (!lastLocations.containsKey(uuid)) {
                // This will give us a chance to build a history, to be able to setback to.
                lastLocations.put(uuid, player.getLocation().clone());
            }

            // Read before this move updates the map, so a setback returns to the point saved on an
            // earlier move.
            final Location setbackLocation = lastLocations.get(uuid);

            // Three-dimensional squared distance; the horizontal part is computed separately
            // below.
            final double motionSquared = from.distanceSquared(to);
            // Make sure the player has moved.
            if (motionSquared == 0.0) {
                return;
            }

            final double horizontalMotionSquared = (Math.pow(to.getX() - from.getX(), 2)) + (Math.pow(to.getZ() - from.getZ(), 2));
            final Vector motion = new Vector(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());

            // Move the player's box back to the position the player moved from.
            final AABB boundingBox = NmsUtil.getInstance().getPlayerAabb(player).offset(player.getLocation().toVector().subtract(from.toVector()).multiply(-1));
            // Widen the box horizontally.
            boundingBox.expand(expandXZ, 0.0, expandXZ);
            // Raise the bottom to allow stepping up and lower the top slightly.
            boundingBox.getMin().setY(boundingBox.getMin().getY() + stepUpHeight);
            boundingBox.getMax().setY(boundingBox.getMax().getY() - expandY);
            // Get the two boundingboxes encompassed from the move event.
            final AABB slice0 = boundingBox.clone();
            slice0.offset(motion);

            // Finally, construct the complete bounding box.
            final AABB totalBox = new AABB(new Vector(
                    Math.min(boundingBox.getMin().getX(), slice0.getMin().getX()), // X
                    Math.min(boundingBox.getMin().getY(), slice0.getMin().getY()), // Y
                    Math.min(boundingBox.getMin().getZ(), slice0.getMin().getZ())  // Z
            ), new Vector(
                    Math.max(boundingBox.getMax().getX(), slice0.getMax().getX()), // X
                    Math.max(boundingBox.getMax().getY(), slice0.getMax().getY()), // Y
                    Math.max(boundingBox.getMax().getZ(), slice0.getMax().getZ())  // Z
            ));

            // Also scan the blocks just below the box.
            final AABB scanBox = totalBox.clone();
            // With a bottom at 64.45, this lowers it to 63.85, so row 63 is scanned too; those
            // blocks only count if their boxes reach into totalBox.
            scanBox.getMin().setY(scanBox.getMin().getY() - 0.6);

            final GameMode gameMode = player.getGameMode();
            // Spectator mode, and any other game mode, skips the scan entirely.
            if (gameMode == GameMode.SURVIVAL || gameMode == GameMode.ADVENTURE || gameMode == GameMode.CREATIVE) {
                // Check for blocks in the total bounding box.
                for (int x = scanBox.getMin().getBlockX(); x <= scanBox.getMax().getBlockX(); x++) {
                    for (int y = scanBox.getMin().getBlockY(); y <= scanBox.getMax().getBlockY(); y++) {
                        for (int z = scanBox.getMin().getBlockZ(); z <= scanBox.getMax().getBlockZ(); z++) {
                            final Block block = BlockUtil.getBlock(new Location(to.getWorld(), x, y, z));
                            if (block != null) {
                                // Check for a single colliding block within the players boundingbox.
                                if (BlockUtil.isSolid(block.getLocation())
                                        && !(block.getType().name().contains(strings[0])
                                        && horizontalMotionSquared <= horizontalLimitSquared
                                        && motionSquared <= distanceLimitSquared)) {
                                    for (final AABB blockBox : NmsUtil.getInstance().getBlockAabbs(block)) {
                                        // The overlap with the box enclosing both ends is a quick
                                        // filter before the exact tests.
                                        boolean phasing = blockBox.intersects(totalBox);

                                        if (phasing) {
                                            // The three tests cover the Z–Y, X–Z and X–Y planes; a
                                            // collision is confirmed only when the swept area
                                            // overlaps the block on all three.
                                            phasing = intersectsSlab(
                                                    blockBox.getMin().getZ(), blockBox.getMax().getZ(),
                                                    blockBox.getMin().getY(), blockBox.getMax().getY(),
                                                    boundingBox.getMin().getZ(), boundingBox.getMax().getZ(),
                                                    boundingBox.getMin().getY(), boundingBox.getMax().getY(),
                                                    motion.getZ(), motion.getY());

                                            phasing = phasing && intersectsSlab(
                                                    blockBox.getMin().getX(), blockBox.getMax().getX(),
                                                    blockBox.getMin().getZ(), blockBox.getMax().getZ(),
                                                    boundingBox.getMin().getX(), boundingBox.getMax().getX(),
                                                    boundingBox.getMin().getZ(), boundingBox.getMax().getZ(),
                                                    motion.getX(), motion.getZ());

                                            phasing = phasing && intersectsSlab(
                                                    blockBox.getMin().getX(), blockBox.getMax().getX(),
                                                    blockBox.getMin().getY(), blockBox.getMax().getY(),
                                                    boundingBox.getMin().getX(), boundingBox.getMax().getX(),
                                                    boundingBox.getMin().getY(), boundingBox.getMax().getY(),
                                                    motion.getX(), motion.getY());
                                        }

                                        if (phasing) {
                                            final String key = strings[1];
                                            final String[] info = new String[1];
                                            int i = 0;
                                            // The single detail entry joins strings[2] with the
                                            // block type.
                                            info[i] = new StringBuilder().insert(0, strings[2]).append(block.getType()).toString();
                                            // CancelAction.NOTHING is passed here, and the setback
                                            // is applied separately by DragBack.
                                            check.fail(e, data, key, CancelAction.NOTHING, 1.0F, info);
                                            // Set the player back to the last recorded safe location.
                                            DragBack.setDragBack(data, setbackLocation);
                                            // Returning at the first collision gives at most one
                                            // failure per move and skips the safe-location update.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Checks both the feet block and the block one higher.
            final boolean inLiquid = BlockUtil.isLiquid(player.getLocation()) || BlockUtil.isLiquid(player.getLocation().clone().add(0.0, 1.0, 0.0));
            if (!inLiquid) {
                // Only store the location as safe when the player isn't in liquid.
                lastLocations.put(uuid, player.getLocation().clone());
            }
            // Only moves with motion that passed the sweep reach this decay; the early returns
            // skip it.
            check.decayViolation(data);
        }
    }

    /**
     * Checks, on one plane, whether the moving box sweeps over the block box: the swept area is bounded by
     * two lines with the slope of the motion, and the block's corners must lie between them.
     */
    private boolean intersectsSlab(double minB, double maxB, double minB2, double maxB2, double minS, double maxS, double minS2, double maxS2, double speedB, double speedS) {
        // With no motion on the first axis this plane cannot rule anything out, so the decision is
        // left to the other two planes.
        if (speedB == 0.0)
            return true;

        double slope = speedS / speedB;
        double lowerIntercept;
        double upperIntercept;
        Vector2D lowerCorner;
        Vector2D upperCorner;

        if (speedB > 0.0) {
            // -(slope * corner) + minS2 is the intercept of the line with this slope through the
            // box corner at the bottom of the second axis. With a box spanning 0..1 by 0..2,
            // speedB 1 and speedS 0.5, the slope is 0.5 and the lower line passes through (1, 0)
            // with intercept -0.5.
            lowerIntercept = -(slope * (speedS > 0.0 ? maxS : minS)) + minS2;
            // Completes the example: the upper line passes through (0, 2) with intercept 2, so the
            // sweep lies between y = 0.5x - 0.5 and y = 0.5x + 2.
            upperIntercept = -(slope * (speedS > 0.0 ? minS : maxS)) + maxS2;
            lowerCorner = new Vector2D(this, speedS > 0.0 ? maxB : minB, minB2, null);
            upperCorner = new Vector2D(this, speedS > 0.0 ? minB : maxB, maxB2, null);
        } else {
            lowerIntercept = -(slope * (speedS <= 0.0 ? maxS : minS)) + minS2;
            upperIntercept = -(slope * (speedS <= 0.0 ? minS : maxS)) + maxS2;
            lowerCorner = new Vector2D(this, speedS <= 0.0 ? maxB : minB, minB2, null);
            upperCorner = new Vector2D(this, speedS <= 0.0 ? minB : maxB, maxB2, null);
        }

        LinearFunction lowerEdge = new LinearFunction(this, lowerIntercept, slope, null);
        LinearFunction upperEdge = new LinearFunction(this, upperIntercept, slope, null);

        // Rejects the block when its lower corner lies above the upper edge of the sweep, as
        // measured by the edge at that corner's first coordinate.
        if (!(Vector2D.endOf(lowerCorner) <= LinearFunction.evaluate(upperEdge, Vector2D.startOf(lowerCorner)))) {
            return false;
        }
        // Rejects the block when its upper corner lies below the lower edge; a block passing both
        // tests is between the two lines on this plane.
        if (!(Vector2D.endOf(upperCorner) >= LinearFunction.evaluate(lowerEdge, Vector2D.startOf(upperCorner)))) {
            return false;
        }
        return true;
    }

    private static final String[] strings;

    // Decodes the string table used by this check.
    static {
        final String[] finalStrings = new String[3];
        java.util.Arrays.fill(finalStrings, "");
        int index = 0;
        final String str = StringDecoder.decryptString("", 417208822);
        final int length = str.length();
        // The first entry is a fixed 4 chars; offset starts at -1 and is increased at the top of
        // each pass, so every length char read at the loop's end is skipped before the next entry.
        int partLength = 4;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = str.substring(Math.min(offset, length), Math.min(offset + partLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 7) {
                    case 0:
                        key = 0x7F;
                        break;
                    case 1:
                        key = 0x5E;
                        break;
                    case 2:
                        key = 0x57;
                        break;
                    case 3:
                        key = 0x4B;
                        break;
                    case 4:
                        key = 0x14;
                        break;
                    case 5:
                        key = 0x45;
                        break;
                    default:
                        key = 0x2E;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            finalStrings[index++] = new String(chars).intern();
            offset += partLength;
            if (offset >= length) {
                break;
            }
            partLength = str.charAt(offset);
        }
        strings = finalStrings;
    }
}
