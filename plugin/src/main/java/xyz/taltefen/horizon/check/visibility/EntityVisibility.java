/*
 * Hides a player from an observer when every sampled line toward that player meets a
 * non-transparent block. It does this by recording hidden pairs in a table and cancelling entity
 * packets for those pairs. tick runs a pass every interval ticks over every pair of online
 * players. Observers that are spectating, dead or holding either of two permissions have all their
 * entries cleared. Each other living, non-spectating player in the same world within 60 blocks is
 * shown or hidden. Players within 8 blocks, or accepted by NmsUtil.shouldShow, are shown directly;
 * the rest are tested with two traces from the observer's eye and 27 sampled rays toward points
 * around the player. showTo and hideFrom call into NmsUtil only when the table changes.
 */
package xyz.taltefen.horizon.check.visibility;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.n.Check;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.util.NmsUtil;

public class EntityVisibility {

    private static final String[] strings;

    // Decodes the string constants: two blocks of XOR-masked parts, each part prefixed by its length
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = StringDecoder.xorWithKey("", -1005200188);
        int length = data.length();
        // The first block starts with a 14-character part and the second with 28; both blocks use
        // the same seven-key cycle and fill the same four slots.
        int partLength = 14;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(Math.min(position, length), Math.min(position + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 17;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 32;
                        break;
                    case 4:
                        key = 119;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = StringDecoder.xorWithKey("", 1119984981);
            length = data.length();
            partLength = 28;
            position = -1;
            secondBlock = true;
        }
        strings = decoded;
    }

    /**
     * Ticks between visibility passes, read from the config with 3 passed as the default. It must
     * be non-zero, because tick takes the tick number modulo this value.
     */
    private final long interval;
    private final Check check;

    // Entity ids hidden from each observer, keyed by the observer's entity id
    private final Table<Integer, Integer, Boolean> visibilityTable = HashBasedTable.create();

    public EntityVisibility(Check check) {
        this.check = check;
        this.interval = check.getSection(strings[1]).getInt(3, strings[0]).intValue();
    }

    private boolean contains(Player player, int entityId) {
        return visibilityTable.contains(
                player.getEntityId(),
            entityId
        );
    }

    /**
     * Returns whether the pair existed before the call: put hands back the previous value and
     * remove the removed one, so both are null when the pair was absent. When hidden is true the
     * pair is added; otherwise it is removed.
     */
    private boolean updateEntry(Player player, int entityId, boolean hidden) {
        if (hidden) {
            return visibilityTable.put(
                    player.getEntityId(),
                    entityId,
                true
            ) != null;
        } else {
            return visibilityTable.remove(
                    player.getEntityId(),
                    entityId
            ) != null;
        }
    }

    /**
     * Takes visibility rather than hidden state and inverts the result, so true means the pair was
     * absent before. Example: updateHidden(p, 7, true) removes the pair and returns true only if 7
     * was not hidden from p. updateHidden(p, 7, false) adds it and returns true only if it was
     * newly hidden.
     */
    private boolean updateHidden(Player player, int entityId, boolean visible) {
        return !updateEntry(
                player,
                entityId,
                !visible);
    }

    /**
     * Clears every entity hidden from this observer; the row is a live view backed by the table,
     * so its keys are copied before entries are removed.
     */
    private synchronized void removeAll(Player player) {
        Map<Integer, Boolean> row = visibilityTable.row(player.getEntityId());
        for (Integer entityId : new ArrayList<>(row.keySet())) {
            visibilityTable.remove(player.getEntityId(), entityId);
        }
    }

    private boolean isVisibleTo(Player player, Player target) {
        return isVisible(player, target.getEntityId());
    }

    private boolean isVisible(Player player, int entityId) {
        return !contains(player, entityId);
    }

    private Vector toVector(Location loc) {
        return new Vector(loc.getX(), loc.getY(), loc.getZ());
    }

    /**
     * Calls showPlayer only when the pair was hidden before, so repeated shows of a visible player
     * send nothing.
     */
    private void showTo(Player observer, Player target) {
        if (!updateHidden(observer, target.getEntityId(), true)) {
            NmsUtil.getInstance().showPlayer(target, observer);
        }
    }

    /**
     * Sends hideEntity only when the pair is newly hidden; later calls find it present and send
     * nothing.
     */
    private void hideFrom(Player observer, Player target) {
        if (updateHidden(observer, target.getEntityId(), false)) {
            NmsUtil.getInstance().hideEntity(observer, target.getEntityId());
        }
    }

    /**
     * True for an empty list; a single non-transparent block at any sampled point makes it false.
     */
    private boolean allTransparent(List<Vector> vectors, World world) {
        for (Vector vec : vectors) {
            Location loc = vec.toLocation(world);
            Block block = loc.getBlock();
            if (!block.getType().isTransparent()) return false;
        }
        return true;
    }

    /**
     * Builds nine target points around the given location. Four corners lie 0.48 out on X and Z at
     * its height, four more at 1.9 above, and one sits yOffset / 2 above the center, so 1 block up
     * when yOffset is 2. A ray runs from one start point to each target, and each result says
     * whether every sampled block on that ray is transparent. The start is origin raised by
     * yOffset, then moved 0.2 along the direction from the location's own yaw and pitch;
     * Vector.add shifts the passed origin in place.
     */
    private boolean[] sampleBlocks(Vector origin, Location direction, double yOffset) {
        double minX, minZ, maxX, maxZ;
        double feetY = yOffset;

        minX = 0.48;
        minZ = 0.48;
        maxX = 0.48;
        maxZ = 0.48;

        Location feetMinMin = direction.clone().add(-minX, 0.0, -minZ);
        Location feetMinMax = direction.clone().add(-minX, 0.0, maxZ);
        Location feetMaxMin = direction.clone().add(maxX, 0.0, -minZ);
        Location feetMaxMax = direction.clone().add(maxX, 0.0, maxZ);

        Location headMinMin = direction.clone().add(-minX, 1.9, -minZ);
        Location headMinMax = direction.clone().add(-minX, 1.9, maxZ);
        Location headMaxMin = direction.clone().add(maxX, 1.9, -minZ);
        Location headMaxMax = direction.clone().add(maxX, 1.9, maxZ);

        Location centerEye = direction.clone().add(0, feetY / 2, 0);

        Vector up = directionVector(
                origin.add(new Vector(0, yOffset, 0)),
                direction.getYaw(),
                direction.getPitch()
        );

        RayTrace feetMinMinBlock = new RayTrace(this, up, toVector(feetMinMin));
        RayTrace feetMinMaxBlock = new RayTrace(this, up, toVector(feetMinMax));
        RayTrace feetMaxMinBlock = new RayTrace(this, up, toVector(feetMaxMin));
        RayTrace feetMaxMaxBlock = new RayTrace(this, up, toVector(feetMaxMax));
        RayTrace headMinMinBlock = new RayTrace(this, up, toVector(headMinMin));
        RayTrace headMinMaxBlock = new RayTrace(this, up, toVector(headMinMax));
        RayTrace headMaxMinBlock = new RayTrace(this, up, toVector(headMaxMin));
        RayTrace headMaxMaxBlock = new RayTrace(this, up, toVector(headMaxMax));
        RayTrace headCenterEyeBlock = new RayTrace(this, up, toVector(centerEye));

        float[] floatArray = new float[3];
        floatArray[0] = Float.MIN_VALUE;
        floatArray[1] = 0.5f * 2;
        floatArray[2] = 0.0f;
        float[] ke = floatArray;

        boolean transparent1 = allTransparent(feetMinMinBlock.traverse(0.5), direction.getWorld());
        boolean transparent2 = allTransparent(feetMinMaxBlock.traverse(0.5), direction.getWorld());
        boolean transparent3 = allTransparent(feetMaxMinBlock.traverse(0.5), direction.getWorld());
        boolean transparent4 = allTransparent(feetMaxMaxBlock.traverse(0.5), direction.getWorld());
        boolean transparent5 = allTransparent(headMinMinBlock.traverse(0.5), direction.getWorld());
        boolean transparent6 = allTransparent(headMinMaxBlock.traverse(0.5), direction.getWorld());
        boolean transparent7 = allTransparent(headMaxMinBlock.traverse(0.5), direction.getWorld());
        boolean transparent8 = allTransparent(headMaxMaxBlock.traverse(0.5), direction.getWorld());
        boolean transparent9 = allTransparent(headCenterEyeBlock.traverse(0.5), direction.getWorld());

        // Result order is the four feet-level corners, the four head-level corners, then the
        // center point.
        boolean[] booleanArray = new boolean[9];
        booleanArray[0] = transparent1;
        booleanArray[1] = transparent2;
        booleanArray[2] = transparent3;
        booleanArray[3] = transparent4;
        booleanArray[4] = transparent5;
        booleanArray[5] = transparent6;
        booleanArray[6] = transparent7;
        booleanArray[7] = transparent8;
        booleanArray[8] = transparent9;
        boolean[] se = booleanArray;

        return se;
    }

    /**
     * ORs all entries; booleans must hold at least one element, since the first is read before the
     * loop, and sampleBlocks always supplies nine.
     */
    private boolean anyTrue(boolean[] booleans) {
        boolean result = booleans[0];
        for (int i = 1; i < booleans.length; i++) {
            result = result | booleans[i];
        }
        return result;
    }

    /**
     * Turns yaw and pitch in degrees into a unit look vector using negated angles, scales it to
     * 0.2, and returns a new vector at origin plus that offset, leaving origin itself untouched.
     * Example: yaw 0 and pitch 0 give (0, 0, 1), so the result is origin + (0, 0, 0.2); pitch 90
     * gives (0, -1, 0), and yaw 90 gives (-1, 0, 0).
     */
    private Vector directionVector(Vector origin, double yaw, double pitch) {
        pitch *= -1D;
        yaw *= -1D;
        double x = Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double y = Math.sin(Math.toRadians(pitch));
        double z = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        Vector direction = new Vector(x, y, z);
        direction.multiply(0.2);
        return origin.clone().add(direction);
    }

    /**
     * Cancels the packet only when its entity id is hidden from the receiving player; ids with no
     * entry pass unchanged.
     */
    public void onEntityPacket(EntityPacketEvent event) {
        final int id = event.getEntityId();
        final Player player = event.getPlayerData().getPlayer();
        if (!isVisible(player, id)) {
            event.setCancelled(true);
        }
    }

    public void tick(long tick) {
        // Example: with an interval of 3, ticks 0, 3 and 6 run a pass, and the rest return here.
        if (tick % interval != 0L) {
            return;
        }
        // The outer loop's target is the observer whose hidden row is updated; the inner loop's
        // player is the one shown to or hidden from it.
        for (Player target : Bukkit.getOnlinePlayers()) {
            if (target.getGameMode() == GameMode.SPECTATOR || target.isDead()) {
                removeAll(target);
                continue;
            }

            if (target.hasPermission(strings[3]) || target.hasPermission(strings[2])) {
                removeAll(target);
                continue;
            }

            for (Player player : Bukkit.getOnlinePlayers()) {
                // Compares UUID strings to skip the observer itself.
                if (target.getUniqueId().toString().equals(player.getUniqueId().toString())) continue;
                if (player.getGameMode() == GameMode.SPECTATOR || player.isDead() || !target.getWorld().equals(player.getWorld()))
                    continue;

                // Distance is measured to the player's position shifted by -0.48 on X and Z.
                Location loc = player.getLocation().clone();
                loc.add(-0.48, 0, -0.48);

                double distance = target.getLocation().distance(loc);
                // Beyond 60 blocks the pair's table entry is left untouched, so an earlier hidden
                // or shown state is kept. Within 8 blocks, or when NmsUtil.shouldShow accepts the
                // player, it is shown without any tracing.
                if (distance > 60) {
                    continue;
                } else if (distance <= 8) {
                    showTo(target, player);
                    continue;
                } else if (NmsUtil.getInstance().shouldShow(player)) {
                    showTo(target, player);
                    continue;
                }

                // Two traces from the observer's eye, with 4.1 as their last argument: one along
                // the look direction and one along its exact opposite, with yaw turned by 180 and
                // pitch negated.
                Location b = target.getEyeLocation();
                RayTrace feetTrace = new RayTrace(
                        this,
                        toVector(b),
                        b.getYaw(),
                        b.getPitch(),
                        4.1
                );

                RayTrace headTrace = new RayTrace(
                        this,
                        toVector(b),
                        b.getYaw() + 180F,
                        -b.getPitch(),
                        4.1
                );

                // The traces' end points serve as fallbacks when the scans below meet no
                // non-transparent block.
                Vector feetVec = feetTrace.getEnd();
                Vector headVec = headTrace.getEnd();
                World world = target.getWorld();

                boolean hitFeet = false;
                boolean hitHead = false;

                // Steps through the trace with 0.1 and replaces the end point with the first point
                // lying in a non-transparent block.
                for (Iterator<Vector> iterator = feetTrace.traverse(0.1).iterator(); iterator.hasNext(); ) {
                    if (hitFeet) {
                        break;
                    }
                    Vector blockStart = iterator.next();
                    Block block = blockStart.toLocation(world).getBlock();
                    if (!block.getType().isTransparent()) {
                        hitFeet = true;
                        feetVec = blockStart;
                        break;
                    }
                }

                for (Iterator<Vector> iterator = headTrace.traverse(0.1).iterator(); iterator.hasNext(); ) {
                    if (hitHead) {
                        break;
                    }
                    Vector blockStart = iterator.next();
                    Block block = blockStart.toLocation(world).getBlock();
                    if (!block.getType().isTransparent()) {
                        hitHead = true;
                        headVec = blockStart;
                        break;
                    }
                }

                // The first sample starts from the observer's feet, moved 0.2 along its look
                // direction and raised 2 inside sampleBlocks. The other two start from the points
                // found by the two eye traces, with no raise.
                boolean[] feetHits = sampleBlocks(directionVector(
                        toVector(target.getLocation()),
                        target.getLocation().getYaw(),
                        target.getLocation().getPitch()
                ), player.getLocation(), 2);
                boolean[] headHits = sampleBlocks(headVec, player.getLocation(), 0);
                boolean[] centerHits = sampleBlocks(feetVec, player.getLocation(), 0);

                // The player is shown if any one of the 27 sampled rays is clear of
                // non-transparent blocks, and hidden only when all 27 are blocked.
                if (anyTrue(feetHits) || anyTrue(centerHits) || anyTrue(headHits)) {
                    showTo(target, player);
                } else {
                    hideFrom(target, player);
                }
            }
        }
    }
}
