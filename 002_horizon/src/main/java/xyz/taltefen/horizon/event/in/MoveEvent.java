/*
 * Tracks each player's previous and current positions in static maps keyed by UUID, and derives
 * per-move facts from them when the event is built. The constructor updates both maps first,
 * because the velocity-matching step and the support-block search both read the current and
 * previous locations through the getters. The velocity step consumes timed velocity entries from
 * the user's list, so the list shrinks as moves are processed. The maps are shared by every
 * instance, so a later event for the same player sees what an earlier one stored.
 */
package xyz.taltefen.horizon.event.in;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.AABB;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.ClientBlock;
import xyz.taltefen.horizon.util.NmsUtil;

public class MoveEvent
extends Event {
    /**
     * Static and shared across all events; holds, per player UUID, the position before the latest
     * move.
     */
    private static final Map<UUID, Location> previousLocations = new HashMap<UUID, Location>();
    /**
     * Per player UUID, the position reported by the latest event; read by every getter and helper
     * through getCurrentLocation.
     */
    private static final Map<UUID, Location> currentLocations = new HashMap<UUID, Location>();
    private final boolean sprinting;
    private final boolean inWater;
    /**
     * Public and writable, unlike the other movement flags, so callers can overwrite it after
     * construction.
     */
    public boolean onGround;
    private boolean jumping;
    private boolean collided;
    private boolean inBlockCollision;
    /**
     * Null when no solid block lies directly under the player's feet.
     */
    private ClientBlock supportBlock;

    private Object vehicle;
    public MoveEvent(User user, Location current, boolean onGround, boolean sprinting, boolean inWater, Object vehicle) {
        super(user);
        // Shifts the stored current position into previous before recording the new one; on a
        // player's first event, previous falls back to the player's server-side location.
        MoveEvent.previousLocations.put(this.getUser().getPlayer().getUniqueId(), currentLocations.getOrDefault(this.getUser().getPlayer().getUniqueId(), this.getUser().getPlayer().getLocation()));
        MoveEvent.currentLocations.put(this.getUser().getPlayer().getUniqueId(), current);
        boolean skip = MoveEvent.skipRemaining;
        this.onGround = onGround;
        this.sprinting = sprinting;
        this.inWater = inWater;
        // Reset before the collision check, which may set it to true as a side effect; swapping
        // these two lines would lose that result.
        this.collided = false;
        this.inBlockCollision = this.checkBlockCollisions();
        this.jumping = false;
        this.supportBlock = this.findSupportBlock();
        this.vehicle = vehicle;
        if (!Event.skipped) {
            return;
        }
        MoveEvent.skipRemaining = !skip;
    }

    public static boolean skipCheck;

    public static boolean skipRemaining;

    /**
     * Falls back to the player's server-side location when nothing is stored for this UUID.
     */
    public Location getPreviousLocation() {
        return previousLocations.getOrDefault(this.getUser().getPlayer().getUniqueId(), this.getUser().getPlayer().getLocation());
    }

    public Location getCurrentLocation() {
        return currentLocations.getOrDefault(this.getUser().getPlayer().getUniqueId(), this.getUser().getPlayer().getLocation());
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    public boolean isSprinting() {
        return this.sprinting;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isJumping() {
        return this.jumping;
    }

    /**
     * Writes into the shared map, so it also changes what later events for this player treat as
     * the previous position.
     */
    public void setPreviousLocation(Location location) {
        previousLocations.put(this.getUser().getPlayer().getUniqueId(), location);
    }

    public Object getVehicle() {
        return this.vehicle;
    }

    public boolean isInWater() {
        return this.inWater;
    }

    public boolean isCollided() {
        return this.collided;
    }

    public boolean isInBlockCollision() {
        return this.inBlockCollision;
    }

    /**
     * Walks the user's timed velocity entries oldest first and returns true when one matches this
     * move's displacement within a speed-based tolerance, removing it and every entry before it;
     * otherwise it removes as many front entries as it counted expired.
     */
    private boolean checkBlockCollisions() {
        List velocities = this.getUser().velocities;
        boolean skip = MoveEvent.skipRemaining;
        if (velocities.size() > 0) {
            double gliding = 0.003;
            int expired = 0;
            long n = System.currentTimeMillis();
            Vector diff = new Vector(this.getCurrentLocation().getX() - this.getPreviousLocation().getX(), this.getCurrentLocation().getY() - this.getPreviousLocation().getY(), this.getCurrentLocation().getZ() - this.getPreviousLocation().getZ());
            // Counts as a jump only when the user is ready to jump and the vertical step is within
            // 1e-5 of 0.42.
            boolean jumped = this.getUser().jumpReady && Math.abs(0.42 - diff.getY()) < 1.0E-5;
            // A box 0.6 wide and 1.8 tall around the feet, shrunk by a millionth on each side so
            // resting against a block is not read as overlap.
            AABB playerBB = new AABB(this.getCurrentLocation().clone().toVector().add(new Vector(-0.299999, 1.0E-6, -0.299999)), this.getCurrentLocation().clone().toVector().add(new Vector(0.299999, 1.799999, 0.299999)));
            Set faces = BlockUtil.getTouchingFaces(playerBB, this.getCurrentLocation().getWorld(), 1.0E-4);
            // Knockback applies when sprinting or holding a knockback item in the same slot
            boolean knockback = this.getUser().getHeldData().heldSlot == this.getUser().lastHeldSlot
                    && (this.getUser().sprinting
                    || this.getUser().getHeldData().itemInHand != null
                    && this.getUser().getHeldData().itemInHand.getEnchantmentLevel(Enchantment.KNOCKBACK) > 0);
            double multiplier = 1.0;
            Iterator itr = this.getUser().getPlayer().getActivePotionEffects().iterator();
            while (itr.hasNext()) {
                PotionEffect effect = (PotionEffect) itr.next();
                if (effect.getType().equals(PotionEffectType.SPEED)) {
                    // Amplifier 0 gives 1.2 and amplifier 1 gives 1.4. If several speed effects
                    // are listed, the last one wins.
                    multiplier = 1.0 + (effect.getAmplifier() + 1) * 0.2;
                }
            }
            boolean flying = this.getUser().getPlayer().isFlying();
            double depth;
            if (flying) {
                depth = this.getUser().sprinting ? 2 : 1;
            } else {
                depth = this.getUser().sprinting ? 1.3 : 1.0;
            }
            double friction = jumped && this.getUser().sprinting ? 0.2518462 : (this.getUser().sneaking ? 0.0196 : 0.098);
            double speed = flying ? 10.0F * this.getUser().getPlayer().getFlySpeed() : 5.0F * this.getUser().getPlayer().getWalkSpeed() * multiplier;
            // Example: walking with no speed effect and the default walk speed of 0.2 gives speed
            // 1.0, depth 1.0 and friction 0.098, so the tolerance is 0.098 + 0.003 = 0.101.
            double accelSpeed = friction * speed * depth + gliding;
            int j = 0;
            while (j < velocities.size()) {
                Map.Entry nn = (Map.Entry) velocities.get(j);
                // Each entry maps a velocity vector to the millisecond time it was recorded.
                long elapsed = n - (Long) nn.getValue();
                // Entries older than the ping plus 400 ms count as expired
                long limit = NmsUtil.getInstance().getPing(this.getUser().getPlayer()) + 400;
                if (skip) {
                    return elapsed != limit;
                }
                // Expired entries are skipped for matching but mark the move as collided.
                if (elapsed > limit) {
                    expired++;
                    this.collided = true;
                } else {
                    Vector v = (Vector) nn.getKey();
                    // Horizontal components are scaled to 60 percent when knockback applies;
                    // vertical is left as is.
                    double vx = knockback ? 0.6 * v.getX() : v.getX();
                    double vy = v.getY();
                    double vz = knockback ? 0.6 * v.getZ() : v.getZ();
                    // The vertical part matches if a touched block face stops movement in that
                    // direction, if it is within 0.01 of the observed vertical step, or if the
                    // player jumped or is sneaking.
                    boolean verticalMatch = faces.contains(BlockFace.UP) && vy > 0.0
                            || faces.contains(BlockFace.DOWN) && vy < 0.0
                            || !(Math.abs(vy - diff.getY()) > 0.01)
                            || jumped
                            || this.getUser().sneaking;
                    if (verticalMatch) {
                        // Example: with vx 0.4 and tolerance 0.101 the observed x step must lie in
                        // 0.299 to 0.501 unless an east or west face blocks it.
                        double minX = vx - accelSpeed;
                        double maxX = vx + accelSpeed;
                        double minZ = vz - accelSpeed;
                        double maxZ = vz + accelSpeed;
                        boolean xMatch = faces.contains(BlockFace.EAST) && vx > 0.0
                                || faces.contains(BlockFace.WEST) && vx < 0.0
                                || diff.getX() <= maxX && diff.getX() >= minX;
                        // Already includes the x result, so the check on the next line reduces to
                        // this flag.
                        boolean zMatch = xMatch && (faces.contains(BlockFace.SOUTH) && vz > 0.0
                                || faces.contains(BlockFace.NORTH) && vz < 0.0
                                || diff.getZ() <= maxZ && diff.getZ() >= minZ);
                        if (xMatch && zMatch) {
                            // Drops the matched entry together with all older ones, whether
                            // expired or not.
                            velocities.subList(0, j + 1).clear();
                            return true;
                        }
                    }
                }
                ++j;
            }
            velocities.subList(0, expired).clear();
        }
        return false;
    }

    public ClientBlock getSupportBlock() {
        return this.supportBlock;
    }

    /**
     * Returns the first block in the user's block list that is solid and whose top surface lies in
     * a 0.02-deep slab just below the feet, or null when none does.
     */
    public ClientBlock findSupportBlock() {
        AABB playerBB = new AABB(this.getCurrentLocation().toVector().add(new Vector(-0.3, -0.02, -0.3)), this.getCurrentLocation().toVector().add(new Vector(0.3, 0.0, 0.3)));
        AABB playerBBAbove = playerBB.clone();
        // Raised just above the feet; a block that also reaches into this box sticks up past the
        // feet and is rejected as support.
        playerBBAbove.shift(new Vector(0.0, 0.020001, 0.0));
        boolean skip = MoveEvent.skipRemaining;
        // One unit cube reused for every candidate by moving its origin to the block's location.
        AABB blockBB = new AABB(new Vector(0, 0, 0), new Vector(1, 1, 1));
        Iterator itr = this.getUser().blocks.iterator();
        while (itr.hasNext()) {
            ClientBlock block = (ClientBlock) itr.next();
            blockBB.setOrigin(block.getLocation().toVector());
            if (block.getMaterial().isSolid() && playerBB.intersects(blockBB) && !playerBBAbove.intersects(blockBB)) {
                return block;
            }
            if (!skip) continue;
            Event.skipped = !Event.skipped;
            break;
        }
        return null;
    }

}
