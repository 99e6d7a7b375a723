/*
 * Hides each online player from each other online viewer when no sampled line of sight between
 * them passes only through transparent blocks, and cancels entity packets for pairs marked hidden.
 * tick runs every interval ticks, walks every ordered viewer/target pair in the same world and
 * chooses show or hide from distance, whether the target is using an entity, and ray traces. The
 * hiddenEntities table is the shared state: tick writes it through hidePlayer and showPlayer, and
 * onPacket reads it. The NMS hide or show call is sent only when an entry is actually added or
 * removed.
 */
package xyz.taltefen.horizon.check.visibility;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.misc.CheckData;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.util.NmsUtil;

/**
 * Suppresses the deprecation warnings from Material.isTransparent, which both the per-tick traces
 * and allTransparent call.
 */
@SuppressWarnings("deprecation")
public class VisibilityCheck {

    /**
     * Filled once by the static block and then only read, for config lookups and permission names.
     */
    private static final String[] strings;

    // Both packed sources hold length-prefixed, XOR-scrambled chunks
    static {
        // Slots start as empty strings so any index that no chunk fills is never null. The second
        // unpack starts at the index returned by the first, so its chunks follow the first
        // source's chunks in the array.
        final String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        final int count = unpack(StringDecoder.xorWithKey("", -1318249229), 28, decoded, 0);
        unpack(StringDecoder.xorWithKey("", -141260745), 18, decoded, count);
        strings = decoded;
    }

    /**
     * The tick period, read once from the check's config when the object is built.
     */
    private final long interval;
    // Viewer - Target
    private final Table<Integer, Integer, Boolean> hiddenEntities = HashBasedTable.create();
    private final CheckData check;

    /**
     * The check data must already hold the config that strings[1] names, because the interval is
     * read here.
     */
    public VisibilityCheck(final CheckData check) {
        this.check = check;
        this.interval = check.getConfig(strings[1]).getValue(3, strings[3]).intValue();
    }

    /**
     * Splits a packed string into chunks, each followed by the length of the next one,
     * and stores the unscrambled chunks from {@code index} on.
     */
    private static int unpack(final String packed, int chunkLength, final String[] target, int index) {
        int start = 0;
        while (true) {
            // Both ends are clamped to the packed length, so a last chunk shorter than its stated
            // length is cut short instead of throwing. At least one entry is written per call.
            target[index++] = unscramble(packed.substring(Math.min(start, packed.length()), Math.min(start + chunkLength, packed.length())));
            start += chunkLength;
            if (start >= packed.length()) {
                return index;
            }
            // The char after each chunk holds the next chunk's length.
            chunkLength = packed.charAt(start);
            start++;
        }
    }

    /**
     * XOR is its own inverse, so the same key sequence scrambles and unscrambles. Results are
     * interned because they are stored once and reused for the life of the class.
     */
    private static String unscramble(final String chunk) {
        final char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= xorKey(i);
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats every seven positions, so positions 0 and 7 use the same value.
     */
    private static int xorKey(final int position) {
        switch (position % 7) {
            case 0:
                return 25;
            case 1:
                return 61;
            case 2:
                return 114;
            case 3:
                return 31;
            case 4:
                return 47;
            case 5:
                return 46;
            default:
                return 112;
        }
    }

    /**
     * Rows are viewer entity ids and columns are target entity ids. An entry's presence marks the
     * pair hidden, and the stored Boolean is always true.
     */
    private boolean isHidden(final Player player, final int entityId) {
        return hiddenEntities.contains(player.getEntityId(), entityId);
    }

    /**
     * Returns true when the pair is not in the table, and onPacket depends on this inverted
     * meaning.
     */
    private boolean wasHidden(final Player viewer, final int entityId) {
        return !isHidden(viewer, entityId);
    }

    private boolean wasHiddenFrom(final Player viewer, final Player target) {
        return wasHidden(viewer, target.getEntityId());
    }

    /**
     * Hiding returns true if the entry was already present, showing returns true if an entry was removed.
     */
    private boolean setHidden(final Player player, final int entityId, final boolean hide) {
        // put returns the previous value, so non-null means the pair was already hidden.
        if (hide) {
            return hiddenEntities.put(player.getEntityId(), entityId, true) != null;
        }
        return hiddenEntities.remove(player.getEntityId(), entityId) != null;
    }

    /**
     * Inverts both the flag and the result, so callers get true when a hide adds a new entry or
     * when a show removes nothing.
     */
    private boolean updateHidden(final Player player, final int entityId, final boolean show) {
        return !setHidden(player, entityId, !show);
    }

    private void hidePlayer(final Player viewer, final Player player) {
        // true only when the entry was newly added
        if (!updateHidden(viewer, player.getEntityId(), false)) {
            return;
        }
        NmsUtil.getInstance().hideEntity(viewer, player.getEntityId());
    }

    private void showPlayer(final Player viewer, final Player player) {
        // false only when an entry was actually removed
        if (updateHidden(viewer, player.getEntityId(), true)) {
            return;
        }
        NmsUtil.getInstance().showEntity(player, viewer);
    }

    /**
     * Copies the row's keys first because removing while iterating the live row view would change
     * it mid-loop. The entries are removed without any show call to the client.
     */
    private synchronized void clearPlayer(final Player player) {
        new ArrayList<>(hiddenEntities.row(player.getEntityId()).keySet()).forEach(integer -> hiddenEntities.remove(player.getEntityId(), integer));
    }

    /**
     * Intended to be called once per server tick with a counter. The work runs only on multiples
     * of interval; with an interval of 20, ticks 20 and 40 run and tick 21 returns at once.
     */
    public void tick(final long tick) {

        if (tick % interval != 0) {
            return;
        }

        for (final Player viewer : Bukkit.getOnlinePlayers()) {

            // Spectators and exempt viewers lose all hidden entries and are not evaluated, so
            // their outgoing entity packets are no longer cancelled.
            if (viewer.getGameMode() == GameMode.SPECTATOR) {
                clearPlayer(viewer);
                continue;
            }

            if (viewer.isDead() || viewer.hasPermission(strings[2]) || viewer.hasPermission(strings[0])) {
                clearPlayer(viewer);
                continue;
            }

            innerloop:
            for (final Player player : Bukkit.getOnlinePlayers()) {
                // Skips the viewer itself by comparing the UUIDs' string forms.
                if (viewer.getUniqueId().toString().equals(player.getUniqueId().toString())) {
                    continue innerloop;
                }
                if (player.getGameMode() == GameMode.SPECTATOR) {
                    continue innerloop;
                }
                if (player.isDead()) {
                    continue innerloop;
                }

                // Pairs in different worlds, spectator targets, dead targets and targets over 60
                // blocks away are skipped, so their stored state stays as it was.
                if (!viewer.getWorld().equals(player.getWorld())) {
                    continue innerloop;
                }

                // Distance is measured to a point offset by -0.48 on X and Z, the low corner of
                // the box that sampleBoxCorners uses.
                final Location playerFeet = player.getLocation().clone().add(-0.48, 0, -0.48);
                final double distance = viewer.getLocation().distance(playerFeet);
                if (distance > 60) {
                    continue innerloop;
                }
                // Within 8 blocks the target is always shown, with no ray tests.
                if (distance <= 8) {
                    showPlayer(viewer, player);
                    continue innerloop;
                }

                final Location wasHitLocation = viewer.getEyeLocation();

                // A target that is using an entity is shown without any ray tests.
                final boolean attacking = NmsUtil.getInstance().isUsingEntity(player);
                if (attacking) {
                    showPlayer(viewer, player);
                    continue innerloop;
                }

                // Two traces start at the viewer's eyes, one along the view direction and one
                // reversed: yaw plus 180 and pitch negated. Both use the length 4.1.
                final RayTrace rayTrace = new RayTrace(this, toVector(wasHitLocation), wasHitLocation.getYaw(), wasHitLocation.getPitch(), 4.1);
                final RayTrace backTrace = new RayTrace(this, toVector(wasHitLocation), wasHitLocation.getYaw() + 180, -wasHitLocation.getPitch(), 4.1);

                // Each trace starts from its hit position and is replaced by the first point,
                // sampled every 0.1, whose block is not transparent.
                Vector traceVector = rayTrace.getHitPosition();
                Vector traceVectorBack = backTrace.getHitPosition();

                Block block;
                final World world = viewer.getWorld();
                // First solid block in front of the viewer
                Iterator<Vector> iterator = rayTrace.traverse(0.1).iterator();
                while (iterator.hasNext()) {
                    final Vector vec = iterator.next();
                    block = vec.toLocation(world).getBlock();
                    if (!block.getType().isTransparent()) {
                        traceVector = vec;
                        break;
                    }
                }
                // First solid block behind the viewer
                iterator = backTrace.traverse(0.1).iterator();
                while (iterator.hasNext()) {
                    final Vector vec = iterator.next();
                    block = vec.toLocation(world).getBlock();
                    if (!block.getType().isTransparent()) {
                        traceVectorBack = vec;
                        break;
                    }
                }

                // Three sets of sight lines are tested. The first starts 0.2 ahead of the viewer's
                // feet along the view direction and is raised by 2.0. The other two start from the
                // forward and backward trace points with no raise.
                final boolean[] rayTraceToPlayerEye = sampleBoxCorners(directionFromAngles(toVector(viewer.getLocation()), viewer.getLocation().getYaw(), viewer.getLocation().getPitch()), player.getLocation(), 2.0);
                final boolean[] backTraceVisibility = sampleBoxCorners(traceVectorBack, player.getLocation(), 0);
                final boolean[] traceVisibility = sampleBoxCorners(traceVector, player.getLocation(), 0);
                // One clear ray out of the 27 is enough to show the target. The target is hidden
                // only when all 27 rays hit a non-transparent block.
                if (anyTrue(rayTraceToPlayerEye) || anyTrue(traceVisibility) || anyTrue(backTraceVisibility)) {
                    showPlayer(viewer, player);
                } else {
                    hidePlayer(viewer, player);
                }

            }

        }

    }

    private Vector toVector(final Location location) {
        return new Vector(location.getX(), location.getY(), location.getZ());
    }

    /**
     * Returns nine flags, each true when one ray from the start point to a sample point on the
     * target crosses only transparent blocks.
     */
    private boolean[] sampleBoxCorners(final Vector eyePosition, final Location targetLocation, final double eyeHeight) {

        double padding = 0.48;
        // For a target at (100, 64, 200), the corners span X 99.52 to 100.48, Y 64 to 65.9 and Z
        // 199.52 to 200.48.
        Location minMinMin = targetLocation.clone().add(-padding, 0, -padding);
        Location minMinMax = targetLocation.clone().add(-padding, 0, padding);
        Location maxMinMin = targetLocation.clone().add(padding, 0, -padding);
        Location maxMinMax = targetLocation.clone().add(padding, 0, padding);
        Location minMaxMin = targetLocation.clone().add(-padding, 1.9, -padding);
        Location minMaxMax = targetLocation.clone().add(-padding, 1.9, padding);
        Location maxMaxMin = targetLocation.clone().add(padding, 1.9, -padding);
        Location maxMaxMax = targetLocation.clone().add(padding, 1.9, padding);
        // Sits at half of eyeHeight above the target's feet. With eyeHeight 2.0 it is at Y 65, and
        // with 0 it is at the feet.
        Location ghost = targetLocation.clone().add(0, eyeHeight / 2.0, 0);

        // Bukkit's Vector.add changes the vector in place, so the caller's vector is raised as
        // well as returned.
        final Vector viewerEyeVec = eyePosition.add(new Vector(0.0, eyeHeight, 0.0));
        // The start point is moved 0.2 along the target's facing, not the viewer's.
        final Vector vector = directionFromAngles(viewerEyeVec, targetLocation.getYaw(), targetLocation.getPitch());
        RayTrace rayTrace = new RayTrace(this, vector, toVector(minMinMin));
        RayTrace rayTrace2 = new RayTrace(this, vector, toVector(minMinMax));
        RayTrace rayTrace3 = new RayTrace(this, vector, toVector(maxMinMin));
        RayTrace rayTrace4 = new RayTrace(this, vector, toVector(maxMinMax));

        RayTrace rayTrace5 = new RayTrace(this, vector, toVector(minMaxMin));
        RayTrace rayTrace6 = new RayTrace(this, vector, toVector(minMaxMax));
        RayTrace rayTrace7 = new RayTrace(this, vector, toVector(maxMaxMin));
        RayTrace rayTrace8 = new RayTrace(this, vector, toVector(maxMaxMax));

        RayTrace rayTrace9 = new RayTrace(this, vector, toVector(ghost));

        final float[] bounds = {Float.MIN_VALUE, 1.0F, 0.0F};

        // Points along each ray are sampled every 0.5 blocks.
        double epsilon = 0.5;
        final World world = targetLocation.getWorld();
        final boolean noHit1 = allTransparent(rayTrace.traverse(epsilon), world);
        final boolean noHit2 = allTransparent(rayTrace2.traverse(epsilon), world);
        final boolean noHit3 = allTransparent(rayTrace3.traverse(epsilon), world);
        final boolean noHit4 = allTransparent(rayTrace4.traverse(epsilon), world);

        final boolean noHit5 = allTransparent(rayTrace5.traverse(epsilon), world);
        final boolean noHit6 = allTransparent(rayTrace6.traverse(epsilon), world);
        final boolean noHit7 = allTransparent(rayTrace7.traverse(epsilon), world);
        final boolean noHit8 = allTransparent(rayTrace8.traverse(epsilon), world);

        final boolean noHit9 = allTransparent(rayTrace9.traverse(epsilon), world);

        return new boolean[]{noHit1, noHit2, noHit3, noHit4, noHit5, noHit6, noHit7, noHit8, noHit9};

    }

    /**
     * An empty list counts as clear and returns true. The method stops at the first
     * non-transparent block.
     */
    private boolean allTransparent(final List<Vector> vectors, final World world) {
        for (Vector vector : vectors) {
            if (!vector.toLocation(world).getBlock().getType().isTransparent()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads index 0 without a check, so the array must not be empty. Every caller here passes nine
     * flags.
     */
    private boolean anyTrue(final boolean[] look1) {
        boolean found = look1[0];
        for (int i = 1; i < look1.length; i++) {
            found |= look1[i];
        }
        return found;
    }

    /**
     * Converts Minecraft yaw and pitch into a unit direction and returns a copy of pos moved 0.2
     * along it. Yaw 0 and pitch 0 give an offset of (0, 0, 0.2). Yaw 90 gives (-0.2, 0, 0). Pitch
     * -90, looking up, gives (0, 0.2, 0).
     */
    private Vector directionFromAngles(final Vector pos, final double yaw, final double pitch) {
        final double finalYaw = yaw * -1;
        final double finalPitch = pitch * -1;
        final double x = Math.sin(Math.toRadians(finalYaw)) * Math.cos(Math.toRadians(finalPitch));
        final double y = Math.sin(Math.toRadians(finalPitch));
        final double z = Math.cos(Math.toRadians(finalYaw)) * Math.cos(Math.toRadians(finalPitch));
        return pos.clone().add(new Vector(x * 0.2, y * 0.2, z * 0.2));
    }

    /**
     * The receiving player is the viewer, and the packet's entity id is the target's column in the
     * table.
     */
    public void onPacket(final EntityPacketEvent event) {
        final int entityId = event.getEntityId();
        final Player player = event.getEntityPlayer().getEntityPlayer();
        // 检查是否被隐藏，是就取消
        // 如果都不是就放过
        if (wasHidden(player, entityId)) {
            return;
        }
        event.setCancelled(true);
    }

}
