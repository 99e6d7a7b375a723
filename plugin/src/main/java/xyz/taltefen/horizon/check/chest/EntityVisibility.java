/*
 * Withholds a player's entity packets from another player while no line of sight reaches them, and
 * restores them once one does. Every interval ticks, onTick walks pairs of online players, tests
 * distance, casts lines through blocks and keeps the pairs currently withheld in the visibility
 * table. onEntityPacket cancels outgoing entity packets for any pair found there. refreshEntity
 * adds a pair and sends a destroy on first addition, while hideEntity removes a pair and calls
 * showEntity only if it was present, so refreshEntity is the one that hides. Permissions and
 * distances come from the keys table decoded at class load.
 */
package xyz.taltefen.horizon.check.chest;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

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

import xyz.taltefen.horizon.check.esp.EspBlockCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class EntityVisibility {
    private final long interval;
    private final double maxDistance;
    private final double minDistance;
    private static final String[] keys;

    // Decodes the string table used for config paths and permissions
    static {
        // Seven entries are decoded in two passes over two packed sources. The first pass starts
        // with an 18-character entry and key 44, the second with a 28-character entry and key 55.
        final String[] results = new String[7];
        java.util.Arrays.fill(results, "");
        int count = 0;
        String encoded = StringDecoder.xorWithKey("", -1240727136);
        int length = encoded.length();
        setGuardState(new int[1]);
        int chunkLength = 18;
        int position = -1;
        int key = 44;
        boolean secondPass = false;
        while (true) {
            position++;
            // position is advanced past the length prefix before slicing. Math.min clamps both
            // ends, so an overlong length only shortens the last entry.
            final char[] chars = encoded.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 69;
                        break;
                    }
                    case 1: {
                        mask = 21;
                        break;
                    }
                    case 2: {
                        mask = 31;
                        break;
                    }
                    case 3: {
                        mask = 43;
                        break;
                    }
                    case 4: {
                        mask = 40;
                        break;
                    }
                    case 5: {
                        mask = 117;
                        break;
                    }
                    default: {
                        mask = 119;
                        break;
                    }
                }
                // Each character is XORed with key ^ mask, and the mask cycles by index mod 7
                // within the entry.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            results[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                // each further entry is prefixed by its length
                chunkLength = encoded.charAt(position);
                continue;
            }
            // When the first source runs out, the state is reset to read the second; running out
            // again ends decoding, with results filled in order across both sources.
            if (secondPass) {
                break;
            }
            encoded = StringDecoder.xorWithKey("", -555276045);
            length = encoded.length();
            chunkLength = 28;
            position = -1;
            key = 55;
            secondPass = true;
        }
        keys = results;
    }
    
    private final EspBlockCheck check;
    /**
     * The row is the viewer's entity id and the column the target's entity id. A present pair
     * means packets about that target are being withheld from that viewer. The stored value is
     * always true, so only presence matters.
     */
    private final Table<Integer, Integer, Boolean> visibility;
    // When set, the guarded paths throw
    public static boolean guardFlag;
    private static int[] guardState;
    
    public EntityVisibility(final EspBlockCheck check) {
        this.visibility = HashBasedTable.create();
        this.check = check;
        final String[] keys = EntityVisibility.keys;
        // The defaults are an interval of 3 ticks, minDistance 8 and maxDistance 60. An interval
        // of 0 would make the modulo in onTick throw ArithmeticException.
        this.interval = check.getConfigHandler(keys[4]).getValue(3, keys[6]).intValue();
        this.minDistance = check.getConfigHandler(keys[2]).getValue(8, keys[3]).intValue();
        this.maxDistance = check.getConfigHandler(keys[2]).getValue(60, keys[1]).intValue();
        // The static block already stored a one-element array, and here it is replaced by a
        // three-element one when an event is current. Neither assignment leaves it null, and a
        // non-null guard selects the main branches in the methods below.
        if (Event.current() != null) {
            setGuardState(new int[3]);
        }
    }

    public static int[] getGuardState() {
        return guardState;
    }

    public static void setGuardState(final int[] guardState) {
        EntityVisibility.guardState = guardState;
    }
    
    public void onTick(final long tick) {
        final int[] guard = getGuardState();
        try {
            // With the default interval of 3, only ticks 0, 3, 6 and so on run the pass; every
            // other tick returns at once.
            if (tick % this.interval != 0L) {
                return;
            }
        }
        catch (final ClassCastException ex) {
            throw rethrow(ex);
        }
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (guard == null) {
                // without a guard state the viewer is not filtered
                if (player.isDead() && guardFlag) {
                    throw null;
                }
            } else {
                // Spectators and holders of either exempt permission get their whole row cleared,
                // so nothing is withheld from them. Dead viewers are skipped with their row left
                // as it is.
                if (player.getGameMode() == GameMode.SPECTATOR) {
                    if (guardFlag) {
                        throw null;
                    }
                    this.clearPlayer(player);
                    continue;
                }
                if (player.isDead()) {
                    if (guardFlag) {
                        throw null;
                    }
                    continue;
                }
                if (player.hasPermission(keys[0])) {
                    this.clearPlayer(player);
                    continue;
                }
                if (guardFlag) {
                    throw null;
                }
                if (player.hasPermission(keys[5])) {
                    this.clearPlayer(player);
                    continue;
                }
            }
            for (final Player target : Bukkit.getOnlinePlayers()) {
                if (guard == null) {
                    // without a guard state only the first pair of a dead viewer is handled
                    if (!player.isDead()) {
                        return;
                    }
                } else {
                    // Players are compared by UUID string to skip the viewer itself. Spectator,
                    // dead and other-world targets keep whatever state they already had.
                    final boolean self = player.getUniqueId().toString().equals(target.getUniqueId().toString());
                    if (guardFlag) {
                        throw null;
                    }
                    if (self) {
                        continue;
                    }
                    if (target.getGameMode() == GameMode.SPECTATOR) {
                        if (guardFlag) {
                            throw null;
                        }
                        continue;
                    }
                    if (target.isDead()) {
                        if (guardFlag) {
                            throw null;
                        }
                        continue;
                    }
                    final boolean sameWorld = player.getWorld().equals(target.getWorld());
                    if (guardFlag) {
                        throw null;
                    }
                    if (!sameWorld) {
                        continue;
                    }
                }
                // Distance is measured to the target position shifted by -0.48 on x and z. For a
                // viewer at (0, 64, 0) and a target at (10, 64, 10), that point is (9.52, 64,
                // 9.52), about 13.46 away, which with the defaults 8 and 60 falls through to the
                // line tests.
                final Location clone = target.getLocation().clone();
                clone.add(-0.48, 0.0, -0.48);
                final double distance = player.getLocation().distance(clone);
                if (guard == null) {
                    if (distance != this.maxDistance) {
                        this.hideEntity(player, target);
                        if (guardFlag) {
                            throw null;
                        }
                    }
                } else {
                    // Beyond maxDistance nothing changes, so a withheld pair stays withheld and a
                    // shown pair stays shown until the target comes back in range.
                    if (distance > this.maxDistance) {
                        if (guardFlag) {
                            throw null;
                        }
                        continue;
                    }
                    // Within minDistance, or when NmsUtil reports the target as always visible,
                    // the pair is released without any line test.
                    if (distance <= this.minDistance) {
                        if (guardFlag) {
                            throw null;
                        }
                        this.hideEntity(player, target);
                        continue;
                    }
                    if (NmsUtil.getInstance().isAlwaysVisible(target)) {
                        this.hideEntity(player, target);
                        continue;
                    }
                }
                // Two probes of length 4.1 start at the eye position, one along the look angles
                // and one with yaw turned by 180 degrees and pitch negated. Each defaults to its
                // segment end when no solid block is met.
                final Location eyeLocation = player.getEyeLocation();
                final PathSegment pathSegment = new PathSegment(this, this.toVector(eyeLocation), eyeLocation.getYaw(), eyeLocation.getPitch(), 4.1);
                final PathSegment backSegment = new PathSegment(this, this.toVector(eyeLocation), eyeLocation.getYaw() + 180.0f, -eyeLocation.getPitch(), 4.1);
                Vector vector = pathSegment.getEnd();
                Vector vector2 = backSegment.getEnd();
                final World world = player.getWorld();
                // the first solid block along each ray becomes its end point
                for (final Vector value : pathSegment.sampleBySpacing(0.1)) {
                    final Block block = value.toLocation(world).getBlock();
                    if (guard == null) {
                        if (guardFlag) {
                            throw null;
                        }
                        break;
                    }
                    final boolean transparent = block.getType().isTransparent();
                    if (guardFlag) {
                        throw null;
                    }
                    if (!transparent) {
                        if (guardFlag) {
                            throw null;
                        }
                        vector = value;
                        break;
                    }
                }
                for (final Vector value2 : backSegment.sampleBySpacing(0.1)) {
                    final Block block = value2.toLocation(world).getBlock();
                    if (guard == null) {
                        if (guardFlag) {
                            throw null;
                        }
                        break;
                    }
                    final boolean transparent = block.getType().isTransparent();
                    if (guardFlag) {
                        throw null;
                    }
                    if (!transparent) {
                        vector2 = value2;
                        break;
                    }
                }
                // Three origins are tried: the feet position pushed 0.2 along the viewer's look
                // and raised 2.0 inside sampleCollisions, and the two probe end points, which are
                // not raised.
                final Vector offsetByLook = this.offsetByLook(this.toVector(player.getLocation()), player.getLocation().getYaw(), player.getLocation().getPitch());
                final boolean[] fromEyes = this.sampleCollisions(offsetByLook, target.getLocation(), 2.0);
                final boolean[] fromBack = this.sampleCollisions(vector2, target.getLocation(), 0.0);
                final boolean[] fromFront = this.sampleCollisions(vector, target.getLocation(), 0.0);
                if (guard == null) {
                    this.hideEntity(player, target);
                    return;
                }
                // The pair is withheld only when none of the 27 lines from the three origins to
                // the nine target points is clear; any single clear line releases it.
                if (!this.anyVisible(fromEyes)) {
                    if (guardFlag) {
                        throw null;
                    }
                    if (!this.anyVisible(fromFront)) {
                        if (guardFlag) {
                            throw null;
                        }
                        if (!this.anyVisible(fromBack)) {
                            if (guardFlag) {
                                throw null;
                            }
                            this.refreshEntity(player, target);
                            continue;
                        }
                    }
                }
                if (guardFlag) {
                    throw null;
                }
                this.hideEntity(player, target);
            }
            if (guard == null) {
                return;
            }
        }
    }
    
    /**
     * The viewer is the receiving user's player and the target is the packet's entity id. Packets
     * for a pair recorded in the table are cancelled, and all others are left alone.
     */
    public void onEntityPacket(final EntityPacketEvent entityPacketEvent) {
        final int entityId = entityPacketEvent.getEntityId();
        try {
            if (this.isVisibleCached(entityPacketEvent.getUser().getPlayer(), entityId)) {
                return;
            }
            entityPacketEvent.setCancelled(true);
        }
        catch (final ClassCastException ex) {
            throw rethrow(ex);
        }
        if (guardFlag) {
            throw null;
        }
    }
    
    private boolean isVisibleCached(final Player player, final int entityId) {
        final int[] guard = getGuardState();
        final boolean cached = this.hasCachedEntry(player, entityId);
        if (guard == null) {
            return cached;
        }
        // A recorded pair is a withheld one, so presence maps to not visible.
        if (cached) {
            return false;
        }
        if (guardFlag) {
            throw null;
        }
        return true;
    }
    
    private boolean hasCachedEntry(final Player player, final int entityId) {
        return this.visibility.contains(player.getEntityId(), entityId);
    }
    
    /**
     * Returns nine flags, one per line from the shifted origin to a point of the target. The
     * points are the four bottom and four top corners of a box 0.96 wide and 1.9 tall around the
     * target position, then a centre point at half of yOffset. A flag is true when every block at
     * the positions from sampleBySpacing(0.5) along its line is transparent.
     */
    private boolean[] sampleCollisions(final Vector vector, final Location location, final double yOffset) {
        final double halfWidth = 0.48;
        final Location clone = location.clone();
        clone.add(-halfWidth, 0.0, -halfWidth);
        final Location clone2 = location.clone();
        clone2.add(-halfWidth, 0.0, halfWidth);
        final Location clone3 = location.clone();
        clone3.add(halfWidth, 0.0, -halfWidth);
        final Location clone4 = location.clone();
        clone4.add(halfWidth, 0.0, halfWidth);
        final Location clone5 = location.clone();
        clone5.add(-halfWidth, 1.9, -halfWidth);
        final Location clone6 = location.clone();
        clone6.add(-halfWidth, 1.9, halfWidth);
        final Location clone7 = location.clone();
        clone7.add(halfWidth, 1.9, -halfWidth);
        final Location clone8 = location.clone();
        clone8.add(halfWidth, 1.9, halfWidth);
        final Location clone9 = location.clone();
        clone9.add(0.0, yOffset / 2.0, 0.0);
        // Bukkit's Vector.add changes the vector it is called on, so the caller's vector is raised
        // by yOffset; with yOffset 0, as for the probe end points, it stays unchanged. The origin
        // is then shifted 0.2 using the target location's yaw and pitch.
        final Vector offsetByLook = this.offsetByLook(vector.add(new Vector(0.0, yOffset, 0.0)), location.getYaw(), location.getPitch());
        final PathSegment pathSegment = new PathSegment(this, offsetByLook, this.toVector(clone));
        final PathSegment pathSegment2 = new PathSegment(this, offsetByLook, this.toVector(clone2));
        final PathSegment pathSegment3 = new PathSegment(this, offsetByLook, this.toVector(clone3));
        final PathSegment pathSegment4 = new PathSegment(this, offsetByLook, this.toVector(clone4));
        final PathSegment pathSegment5 = new PathSegment(this, offsetByLook, this.toVector(clone5));
        final PathSegment pathSegment6 = new PathSegment(this, offsetByLook, this.toVector(clone6));
        final PathSegment pathSegment7 = new PathSegment(this, offsetByLook, this.toVector(clone7));
        final PathSegment pathSegment8 = new PathSegment(this, offsetByLook, this.toVector(clone8));
        final PathSegment pathSegment9 = new PathSegment(this, offsetByLook, this.toVector(clone9));
        return new boolean[] { this.allTransparent(pathSegment.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment2.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment3.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment4.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment5.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment6.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment7.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment8.sampleBySpacing(0.5), location.getWorld()), this.allTransparent(pathSegment9.sampleBySpacing(0.5), location.getWorld()) };
    }
    
    /**
     * Turns visible into the hidden flag for setVisibility and inverts its answer. Asking to show
     * returns true when no entry had to be removed, and asking to hide returns true when a new
     * entry was added.
     */
    private boolean updateVisibility(final Player player, final int entityId, final boolean visible) {
        final int[] guard = getGuardState();
        final boolean hidden;
        if (guard == null) {
            hidden = visible;
            if (guardFlag) {
                throw null;
            }
        }
        else if (visible) {
            hidden = false;
        }
        else {
            if (guardFlag) {
                throw null;
            }
            hidden = true;
        }
        final boolean result = this.setVisibility(player, entityId, hidden);
        if (guard == null) {
            return result;
        }
        if (result) {
            return false;
        }
        if (guardFlag) {
            throw null;
        }
        return true;
    }
    
    /**
     * Removing through the key-set iterator of Guava's live row view deletes each entry from the
     * table itself, which empties the viewer's row.
     */
    public synchronized void clearPlayer(final Player player) {
        final Map<Integer, Boolean> map = this.visibility.row(player.getEntityId());
        final int[] guard = getGuardState();
        final Iterator<Integer> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
            if (guard == null) {
                break;
            }
        }
    }
    
    /**
     * Records the pair as withheld and sends the destroy for the target only when the pair was not
     * already recorded, so repeated passes do not resend it.
     */
    private void refreshEntity(final Player player, final Player player2) {
        if (this.updateVisibility(player, player2.getEntityId(), false)) {
            NmsUtil.getInstance().destroyEntity(player, player2.getEntityId());
            if (guardFlag) {
                throw null;
            }
        }
    }
    
    /**
     * Removes the pair from the table. updateVisibility returns false exactly when an entry was
     * removed, so send ends up true only then, and only then is NmsUtil.showEntity called for the
     * target and the viewer.
     */
    private void hideEntity(final Player player, final Player player2) {
        final int[] guard = getGuardState();
        boolean send = this.updateVisibility(player, player2.getEntityId(), true);
        if (guard == null) {
            if (guardFlag) {
                throw null;
            }
        }
        else if (send) {
            send = false;
        }
        else {
            if (guardFlag) {
                throw null;
            }
            send = true;
        }
        if (!send) {
            return;
        }
        NmsUtil.getInstance().showEntity(player2, player);
        if (guardFlag) {
            throw null;
        }
    }
    
    /**
     * An empty list counts as transparent, and the first non-transparent block ends the scan with
     * false.
     */
    private boolean allTransparent(final List<Vector> list, final World world) {
        final int[] guard = getGuardState();
        for (final Vector value : list) {
            final boolean transparent = value.toLocation(world).getBlock().getType().isTransparent();
            if (guard == null) {
                return transparent;
            }
            if (guardFlag) {
                throw null;
            }
            if (!transparent) {
                if (guardFlag) {
                    throw null;
                }
                return false;
            }
        }
        return true;
    }
    
    /**
     * ORs all the flags. array[0] is read unconditionally, so the array must not be empty; this
     * holds for the nine-element arrays from sampleCollisions.
     */
    private boolean anyVisible(final boolean[] array) {
        final int[] guard = getGuardState();
        boolean visible = array[0];
        for (int n = 1; n < array.length; n++) {
            final boolean combined = visible | array[n];
            if (guard == null) {
                return combined;
            }
            visible = combined;
        }
        return visible;
    }

    private boolean isPlayerVisibleCached(final Player player, final Player player2) {
        return this.isVisibleCached(player, player2.getEntityId());
    }
    
    private Vector toVector(final Location location) {
        return new Vector(location.getX(), location.getY(), location.getZ());
    }
    
    /**
     * Adds 0.2 times a unit direction built from the negated yaw and pitch. Yaw 0 with pitch 0
     * gives (0, 0, 0.2), yaw 90 with pitch 0 gives about (-0.2, 0, 0), and pitch -90 gives (0,
     * 0.2, 0).
     */
    private Vector offsetByLook(final Vector vector, final double yaw, final double pitch) {
        return vector.clone().add(new Vector(0.2 * (Math.sin(Math.toRadians(yaw * -1.0)) * Math.cos(Math.toRadians(pitch * -1.0))), 0.2 * Math.sin(Math.toRadians(pitch * -1.0)), 0.2 * (Math.cos(Math.toRadians(yaw * -1.0)) * Math.cos(Math.toRadians(pitch * -1.0)))));
    }
    
    /**
     * With hidden true it puts the pair and returns true only if the pair was already present.
     * Otherwise it removes the pair and returns true only if something was removed.
     */
    private boolean setVisibility(final Player player, final int entityId, final boolean hidden) {
        try {
            if (hidden) {
                if (this.visibility.put(player.getEntityId(), entityId, true) == null) {
                    return false;
                }
                if (guardFlag) {
                    throw null;
                }
                return true;
            }
            else {
                if (this.visibility.remove(player.getEntityId(), entityId) != null) {
                    return true;
                }
                return false;
            }
        }
        catch (final ClassCastException ex) {
            throw rethrow(ex);
        }
    }
    
    private static ClassCastException rethrow(final ClassCastException ex) {
        return ex;
    }
}
