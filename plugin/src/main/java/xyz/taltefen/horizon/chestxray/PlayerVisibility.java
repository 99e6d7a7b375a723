/*
 * Every few ticks, decides which online players each viewer may see and hides any target that no
 * unobstructed line of sight reaches, so the server stops sending that target's packets.
 * updateVisibility walks every viewer–target pair and filters by game mode, death, permission,
 * world and distance. It then samples line-of-sight traces from three start points through
 * sampleVisibility and isAnyTransparent. Results go through refreshPair or hidePlayer, which
 * record the state in hiddenPairs and call the platform implementation only when that state flips.
 * onPacketSend reads the same table to cancel outgoing packets whose index names a hidden entity.
 */
package xyz.taltefen.horizon.chestxray;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.n.tracking.EspTracker;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.world.PacketEvent;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.RayUtils.PathSegment;
import xyz.taltefen.horizon.util.StringDecoder;

public class PlayerVisibility extends Check {

    // viewer entity id -> entity id of a player hidden from that viewer
    private final Table<Integer, Integer, Boolean> hiddenPairs = HashBasedTable.create();
    /**
     * Targets farther than this many blocks are skipped entirely, leaving their recorded state as
     * it was; it is read from configuration with a default of 60.
     */
    private final double maxRange;
    /**
     * Ticks between visibility passes, default 3; a value of zero would make the tick %
     * checkInterval test throw ArithmeticException.
     */
    private final long checkInterval;
    /**
     * Targets at or within this distance are shown without any tracing; default 8.
     */
    private final double alwaysVisibleRange;
    private static final String[] strings;
    public static int sequence;
    public static boolean haltFlag;

    /**
     * Delegates to isHidden with the other player's entity id, so it is true when that pair is
     * absent from hiddenPairs.
     */
    private boolean isHiddenFrom(Player player, Player other) {
        return this.isHidden(player, other.getEntityId());
    }

    public PlayerVisibility(EspTracker espTracker) {
        super(espTracker, 1.0F);
        // All three settings go through intValue, so a configured 7.5 becomes 7; the two distance
        // settings come from the same config section.
        this.checkInterval = espTracker.getCheckConfig(PlayerVisibility.strings[5]).valueOrDefault(3, PlayerVisibility.strings[2]).intValue();
        this.alwaysVisibleRange = espTracker.getCheckConfig(PlayerVisibility.strings[4]).valueOrDefault(8, PlayerVisibility.strings[6]).intValue();
        this.maxRange = espTracker.getCheckConfig(PlayerVisibility.strings[4]).valueOrDefault(60, PlayerVisibility.strings[1]).intValue();
        try {
            if (Event2.counter == 0) {
                return;
            }
            ++PlayerVisibility.sequence;
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    // Moves the point 0.2 blocks along the direction given by yaw and pitch.
    private Vector offsetAlongLook(final Vector point, final double playerYaw, final double pitch) {
        // Negating yaw and pitch maps the angles onto the world axes: yaw 0, pitch 0 gives an
        // offset of (0, 0, 0.2); yaw 90 gives (-0.2, 0, 0); pitch 90 gives (0, -0.2, 0). The input
        // point is cloned, so it is left unchanged.
        final double invertedPitch = pitch * -1.0;
        final double invertedYaw = playerYaw * -1.0;
        final double rx = Math.sin(Math.toRadians(invertedYaw)) * Math.cos(Math.toRadians(invertedPitch));
        final double ry = Math.sin(Math.toRadians(invertedPitch));
        final double rz = Math.cos(Math.toRadians(invertedYaw)) * Math.cos(Math.toRadians(invertedPitch));
        final Vector offset = new Vector(rx, ry, rz);
        return point.clone().add(offset.multiply(0.2));
    }

    /**
     * ORs all samples, so it is true as soon as one trace reached the target without meeting an
     * opaque block. It reads samples[0] unconditionally, so an empty array would throw;
     * sampleVisibility always supplies nine entries.
     */
    private boolean hasClearRay(final boolean[] samples) {
        final int sequence = PlayerVisibility.sequence;
        boolean visible = false | samples[0];
        for (int i = 1; i < samples.length; ++i) {
            visible |= samples[i];
            try {
                if (sequence != 0) {
                    return false;
                }
            } catch (ClassCastException ex) {
                throw ex;
            }
        }
        return visible;
    }

    private Vector toVector(final Location location) {
        return new Vector(location.getX(), location.getY(), location.getZ());
    }

    private boolean isHidden(final Player player, final int entityId) {
        // Inverts isHiddenPair: true here means no entry is stored for the pair, which
        // onPacketSend treats as letting the packet through.
        return !this.isHiddenPair(player, entityId);
    }

    private boolean isHiddenPair(final Player player, final int otherEntityId) {
        // The row key is the viewer's entity id and the column key is the target's.
        return this.hiddenPairs.contains(player.getEntityId(), otherEntityId);
    }

    // Traces from the given point to the corners and the middle of the target's hitbox.
    private boolean[] sampleVisibility(final Vector playerEyesVector, final Location victim, final double eyeHeight) {
        // The eight box points sit ±0.48 from the target's feet on x and z, at heights 0 and 1.9.
        final Location c1 = victim.clone().add(-0.48, 0.0, -0.48);
        final Location c2 = victim.clone().add(-0.48, 0.0, 0.48);
        final Location c3 = victim.clone().add(0.48, 0.0, -0.48);
        final Location c4 = victim.clone().add(0.48, 0.0, 0.48);
        final Location b1 = victim.clone().add(-0.48, 1.9, -0.48);
        final Location b2 = victim.clone().add(-0.48, 1.9, 0.48);
        final Location b3 = victim.clone().add(0.48, 1.9, -0.48);
        final Location b4 = victim.clone().add(0.48, 1.9, 0.48);
        // The ninth point is at half of eyeHeight: 1 block up for the front view (2.0) and at the
        // feet for the two collision views (0.0).
        final Location vic = victim.clone().add(0.0, eyeHeight / 2.0, 0.0);
        // Bukkit's Vector.add changes playerEyesVector in place. The collision points are passed
        // with 0.0 and stay where they were, while fv is lifted by 2 blocks.
        final Vector eyePoint = playerEyesVector.add(new Vector(0.0, eyeHeight, 0.0));
        // The start point is nudged 0.2 along the target's yaw and pitch, not the viewer's.
        final Vector directional = this.offsetAlongLook(eyePoint, victim.getYaw(), victim.getPitch());
        final PathSegment path1 = new PathSegment(directional, this.toVector(c1));
        final PathSegment path2 = new PathSegment(directional, this.toVector(c2));
        final PathSegment path3 = new PathSegment(directional, this.toVector(c3));
        final PathSegment path4 = new PathSegment(directional, this.toVector(c4));
        final PathSegment path5 = new PathSegment(directional, this.toVector(b1));
        final PathSegment path6 = new PathSegment(directional, this.toVector(b2));
        final PathSegment path7 = new PathSegment(directional, this.toVector(b3));
        final PathSegment path8 = new PathSegment(directional, this.toVector(b4));
        final PathSegment path9 = new PathSegment(directional, this.toVector(vic));
        // Each entry is true only when every point that splitPath(0.5) yields on that trace lies
        // in a transparent block.
        return new boolean[] {
                this.isAnyTransparent(path1.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path2.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path3.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path4.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path5.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path6.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path7.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path8.splitPath(0.5), victim.getWorld()),
                this.isAnyTransparent(path9.splitPath(0.5), victim.getWorld()),
        };
    }

    /**
     * Returns false at the first point whose block is not transparent and true only when all
     * points are transparent; an empty list yields true.
     */
    private boolean isAnyTransparent(final List<Vector> vectors, final World world) {
        final int sequence = PlayerVisibility.sequence;
        for (final Vector c : vectors) {
            final boolean transparent = c.toLocation(world).getBlock().getType().isTransparent();
            try {
                if (!transparent && sequence == 0) {
                    return false;
                }
            } catch (ClassCastException ex) {
                throw ex;
            }
        }
        return true;
    }

    private synchronized void forgetPlayer(final Player player) {
        // Guava row views write through to the table, so iterator.remove deletes each hidden entry
        // in this viewer's row; no showPlayer call is made for the removed targets.
        final Iterator<Integer> it = this.hiddenPairs.row(player.getEntityId()).keySet().iterator();
        while (it.hasNext()) {
            it.next();
            it.remove();
            if (PlayerVisibility.haltFlag) {
                throw null;
            }
        }
    }

    public void updateVisibility(final long tick) {
        final int sequence = PlayerVisibility.sequence;
        try {
            // With checkInterval 3, ticks 0, 3 and 6 run a pass, while ticks 1 and 2 return at
            // once.
            if (tick % this.checkInterval != 0L) {
                return;
            }
        } catch (ClassCastException ex) {
            throw ex;
        }
        players:
        for (final Player player : Bukkit.getOnlinePlayers()) {
            try {
                if (player.getGameMode() == GameMode.SPECTATOR) {
                    continue;
                }
                if (PlayerVisibility.haltFlag) {
                    throw null;
                }
            } catch (ClassCastException ex) {
                throw ex;
            }
            if (player.isDead()) {
                continue;
            }
            try {
                if (player.hasPermission(PlayerVisibility.strings[3])) {
                    continue;
                }
                if (PlayerVisibility.haltFlag) {
                    throw null;
                }
            } catch (ClassCastException ex) {
                throw ex;
            }
            // Holders of either permission from the string table are never evaluated as viewers,
            // so any entries already stored for them stay unchanged.
            if (player.hasPermission(PlayerVisibility.strings[0])) {
                continue;
            }
            for (final Player other : Bukkit.getOnlinePlayers()) {
                // Players are compared by UUID text so a viewer is never paired with itself.
                final boolean self = player.getUniqueId().toString().equals(other.getUniqueId().toString());
                try {
                    if (sequence != 0) {
                        if (self) {
                            continue players;
                        }
                        return;
                    }
                    if (self) {
                        continue;
                    }
                } catch (ClassCastException ex) {
                    throw ex;
                }
                try {
                    if (other.getGameMode() == GameMode.SPECTATOR) {
                        continue;
                    }
                    if (PlayerVisibility.haltFlag) {
                        throw null;
                    }
                } catch (ClassCastException ex) {
                    throw ex;
                }
                if (other.isDead()) {
                    continue;
                }
                // Pairs in different worlds are skipped without touching their stored state.
                if (!player.getWorld().equals(other.getWorld())) {
                    continue;
                }
                final Location eyeLocation = player.getEyeLocation();
                final Location loc = other.getLocation();
                // Distance runs from the viewer's feet to a point offset -0.48 on x and z from the
                // target's feet. Example: viewer at (0, 64, 0) and target at (10, 64, 0) gives the
                // point (9.52, 64, -0.48) and a distance of about 9.53. That is beyond the default
                // 8, so tracing goes ahead.
                final Location centerTarget = loc.clone().add(-0.48, 0.0, -0.48);
                final double distance = player.getLocation().distance(centerTarget);
                // A target that was hidden and then moves beyond maxRange stays hidden until a
                // later pass brings it back into range.
                if (distance > this.maxRange) {
                    continue;
                }
                if (distance <= this.alwaysVisibleRange) {
                    this.refreshPair(player, other);
                    continue;
                }
                // Targets the platform implementation marks exempt are always shown.
                if (ImplFactory.getImpl().isExempt(other)) {
                    this.refreshPair(player, other);
                    continue;
                }
                // Two 4.1-block traces start at the viewer's eye: one along the look direction,
                // and one with yaw + 180 and negated pitch, which points the exact opposite way.
                final PathSegment centerTraceFv = new PathSegment(this.toVector(eyeLocation), eyeLocation.getYaw(), eyeLocation.getPitch(), 4.1);
                final PathSegment centerTraceBv = new PathSegment(this.toVector(eyeLocation), eyeLocation.getYaw() + 180.0f, -eyeLocation.getPitch(), 4.1);
                // Each point defaults to its trace end and is replaced below by the first point
                // whose block is not transparent.
                Vector fvcollide = centerTraceFv.getEnd();
                Vector bvcollide = centerTraceBv.getEnd();
                final World world = player.getWorld();
                // Walks the trace in 0.1 steps and stops at the first opaque block, so fvcollide
                // ends up inside that block, or at the trace end if none is found.
                for (final Vector v : centerTraceFv.splitPath(0.1)) {
                    final Block block = v.toLocation(world).getBlock();
                    try {
                        if (block.getType().isTransparent()) {
                            continue;
                        }
                        if (PlayerVisibility.haltFlag) {
                            throw null;
                        }
                    } catch (ClassCastException ex) {
                        throw ex;
                    }
                    fvcollide = v;
                    break;
                }
                for (final Vector v : centerTraceBv.splitPath(0.1)) {
                    final Block block = v.toLocation(world).getBlock();
                    try {
                        if (block.getType().isTransparent()) {
                            continue;
                        }
                        if (PlayerVisibility.haltFlag) {
                            throw null;
                        }
                    } catch (ClassCastException ex) {
                        throw ex;
                    }
                    bvcollide = v;
                    break;
                }
                // The front start point is the viewer's feet moved 0.2 along the viewer's own
                // look; sampleVisibility then raises it 2 blocks.
                final Vector fv = this.offsetAlongLook(this.toVector(player.getLocation()), player.getLocation().getYaw(), player.getLocation().getPitch());
                final boolean[] frontView = this.sampleVisibility(fv, other.getLocation(), 2.0);
                final boolean[] backView = this.sampleVisibility(bvcollide, other.getLocation(), 0.0);
                final boolean[] viewDirection = this.sampleVisibility(fvcollide, other.getLocation(), 0.0);
                // Three start points are tried in order: front, forward collision point and
                // backward collision point. The first with a clear ray shows the target and leaves
                // the block. The target is hidden only if all three fail.
                visibilityCheck: {
                    try {
                        if (this.hasClearRay(frontView)) {
                            this.refreshPair(player, other);
                            break visibilityCheck;
                        }
                        if (PlayerVisibility.haltFlag) {
                            throw null;
                        }
                    } catch (ClassCastException ex) {
                        throw ex;
                    }
                    if (this.hasClearRay(viewDirection)) {
                        this.refreshPair(player, other);
                        break visibilityCheck;
                    }
                    try {
                        if (PlayerVisibility.haltFlag) {
                            throw null;
                        }
                    } catch (ClassCastException ex) {
                        throw ex;
                    }
                    if (this.hasClearRay(backView)) {
                        this.refreshPair(player, other);
                        break visibilityCheck;
                    }
                    try {
                        if (PlayerVisibility.haltFlag) {
                            throw null;
                        }
                        this.hidePlayer(player, other);
                        if (sequence != 0) {
                            this.refreshPair(player, other);
                            return;
                        }
                    } catch (ClassCastException ex) {
                        throw ex;
                    }
                }
                if (sequence != 0) {
                    return;
                }
            }
        }
    }

    private void hidePlayer(final Player player, final Player show) {
        // Stores the pair as hidden and calls the platform hide only when it was not hidden
        // before, so repeated passes over a hidden pair send nothing.
        final boolean wasVisible = this.updateHiddenState(player, show.getEntityId(), false);
        try {
            if (!wasVisible) {
                return;
            }
            ImplFactory.getImpl().hidePlayer(player, show.getEntityId());
            if (PlayerVisibility.haltFlag) {
                throw null;
            }
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    private void refreshPair(final Player player, final Player show) {
        // Removes the pair and calls showPlayer only if an entry existed; note the argument order
        // there is target first, then viewer.
        final boolean wasVisible = this.updateHiddenState(player, show.getEntityId(), true);
        try {
            if (wasVisible) {
                return;
            }
            ImplFactory.getImpl().showPlayer(show, player);
            if (PlayerVisibility.haltFlag) {
                throw null;
            }
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    private boolean updateHiddenState(final Player player, final int otherEntityId, final boolean visible) {
        // Negates setHiddenPair, so in both directions the result is true exactly when the pair
        // was not hidden before this call.
        return !this.setHiddenPair(player, otherEntityId, !visible);
    }

    // Returns whether the pair was already marked as hidden before this call.
    private boolean setHiddenPair(final Player player, final int otherEntityId, final boolean hidden) {
        try {
            if (hidden) {
                // Table.put returns the previous value and Table.remove the removed one, each null
                // when no entry existed; that null test yields the result.
                return this.hiddenPairs.put(player.getEntityId(), otherEntityId, true) != null;
            }
            if (PlayerVisibility.haltFlag) {
                throw null;
            }
        } catch (ClassCastException ex) {
            throw ex;
        }
        return this.hiddenPairs.remove(player.getEntityId(), otherEntityId) != null;
    }

    public void onPacketSend(final PacketEvent event) {
        final int index = event.getIndex();
        try {
            // The packet index is looked up as an entity id. When the pair is stored as hidden,
            // the packet is cancelled; packets for every other entity pass untouched.
            if (this.isHidden(event.getUser().getPlayer(), index)) {
                return;
            }
            event.setCancelled(true);
            if (PlayerVisibility.haltFlag) {
                throw null;
            }
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    static {
        // Unpacks the string table: length-prefixed chunks, each masked with a position-dependent XOR.
        final String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // offset starts at -1 because the loop pre-increments it. The first chunk therefore covers
        // characters 0 to 27. The character at 28 then gives the next chunk's length, and the next
        // pass starts at 29, skipping that length character.
        String packed = StringDecoder.decryptString("", -1660202139);
        int length = packed.length();
        int chunkLength = 28;
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            ++offset;
            // Math.min clamps both ends, so a chunk running past the end of packed is cut short
            // instead of throwing.
            final char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int mask;
                // The mask is picked by position within the chunk, cycling every seven characters
                // and restarting with each new chunk.
                switch (i % 7) {
                    case 0:
                        mask = 0x4F;
                        break;
                    case 1:
                        mask = 0x75;
                        break;
                    case 2:
                        mask = 0x14;
                        break;
                    case 3:
                        mask = 0x22;
                        break;
                    case 4:
                        mask = 0x3D;
                        break;
                    case 5:
                        mask = 0x1E;
                        break;
                    default:
                        mask = 0x6D;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Each chunk fills the next of the seven slots in order.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = packed.charAt(offset);
            } else if (!lastPart) {
                // Once the first source is used up, a second source is read with an initial chunk
                // length of 9; when that one is exhausted too, the loop ends.
                packed = StringDecoder.decryptString("", -548180001);
                length = packed.length();
                chunkLength = 9;
                offset = -1;
                lastPart = true;
            } else {
                break;
            }
        }
        // Other members read these seven entries by index as configuration keys and permission
        // names.
        strings = decoded;
    }
}
