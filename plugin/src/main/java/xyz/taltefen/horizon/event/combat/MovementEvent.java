/*
 * Builds one movement step for a player and folds it into that player's tracked state. The
 * constructor works out facts about the move from the new location and the player data: knockback,
 * which block faces the body touches, whether a pending velocity matches the move, a tracked block
 * under the feet, nearby liquid blocks and their combined flow. update() advances the player's
 * tick and refreshes environment flags such as climbable, slime, bubble column, head, liquid,
 * boat, cobweb, ice and ground, then ticks the timers. apply() writes the location, vertical
 * deltas and velocity back to the player data.
 */
package xyz.taltefen.horizon.event.combat;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.util.BoundingBox;
import xyz.taltefen.horizon.util.BlockType;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.TrackedBlock;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.ItemTypes;
import xyz.taltefen.horizon.tracking.PlayerData;

public class MovementEvent extends Event2 {
    /**
     * Static, so one value is shared by every instance; the constructor reads it and apply()
     * increments it.
     */
    public static int counter;
    @Getter
    private final boolean sneaking;
    @Getter
    private final boolean knockback;
    @Getter
    private Object context;
    @Getter
    private final boolean ground;
    @Getter
    private List<Map.Entry<Block, Vector>> liquidBlocks;
    @Getter
    private Vector flowVector;
    @Getter
    private boolean inWeb;
    @Getter
    private boolean hitBlock;
    @Getter
    private boolean inFluid;
    @Getter
    private Location previousLocation;
    @Getter
    private Location location;
    /**
     * Public and mutable: update() can clear it when a slime-bounce rise is detected, and
     * isLanded() then reports the cleared value.
     */
    public boolean landed;
    @Getter
    private Set<BlockFace> nearbyFaces;
    /**
     * Filled once by the static block below; the code reads indices 0 to 10 as name fragments for
     * material and effect lookups.
     */
    private static final String[] strings;

    // Unpacks the encoded string table: length-prefixed chunks, each XOR-masked with a 7-byte key.
    static {
        // Eleven slots pre-filled with "" so that any slot the loop does not reach is never null.
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.decryptString("", -440022338);
        int length = packed.length();
        int chunkLength = 4;
        int index = -1;
        boolean secondBlock = false;
        // Each pass decodes one chunk, then reads the next chunk's length from the char right
        // after it; when the first packed string runs out, the loop switches to the second one
        // with its own starting length and stops when that one also runs out.
        while (true) {
            index++;
            char[] chars = packed.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x32;
                        break;
                    case 1:
                        key = 0x4A;
                        break;
                    case 2:
                        key = 0x68;
                        break;
                    case 3:
                        key = 0x06;
                        break;
                    case 4:
                        key = 0x25;
                        break;
                    case 5:
                        key = 0x3A;
                        break;
                    default:
                        key = 0x13;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = StringDecoder.decryptString("", 1616441294);
            length = packed.length();
            chunkLength = 6;
            index = -1;
        }
        strings = decoded;
    }

    /**
     * The order of the calls below matters: knockback and nearbyFaces must be set before
     * checkInFluid() reads them, materials must exist before collectLiquidBlocks() adds to it, and
     * liquidBlocks must be filled before computeFlowVector() sums it.
     */
    public MovementEvent(PlayerData data, Location location, boolean landed, boolean sneaking, boolean ground, Object context) {
        super(data);
        // The earlier position is taken from data.spawnLocation, which apply() sets to the
        // location of each move.
        previousLocation = data.spawnLocation;
        this.location = location;
        this.landed = landed;
        this.sneaking = sneaking;
        this.ground = ground;
        // True only when the last hit landed on the current tick and the player was sprinting or
        // the hitting item has a Knockback enchantment; checkInFluid() then scales the expected
        // horizontal velocity by 0.6.
        knockback = getPlayerData().getLastHit().tick == getPlayerData().currentTick && (getPlayerData().sprinting || (getPlayerData().getLastHit().item != null && getPlayerData().getLastHit().item.getEnchantmentLevel(Enchantment.KNOCKBACK) > 0));
        // Uses a body box 0.6 wide and 1.8 tall, shrunk by 0.000001 on each side, with a contact
        // tolerance of 0.0001.
        nearbyFaces = BlockUtil.getTouchingFaces(new BoundingBox(location.toVector().add(new Vector(-0.299999, 0.000001, -0.299999)), location.toVector().add(new Vector(0.299999, 1.799999, 0.299999))), getLocation().getWorld(), 0.0001);
        hitBlock = false;
        inFluid = checkInFluid();
        inWeb = false;
        groundSupport = findGroundSupport();
        materials = new HashSet<>();
        liquidBlocks = collectLiquidBlocks();
        flowVector = computeFlowVector();
        this.context = context;
        // eventCounter is inherited; it is bumped only when the shared counter is already
        // non-zero.
        if (counter != 0) {
            ++eventCounter;
        }
    }

    @Override
    public void apply() {
        PlayerData data = getPlayerData();
        data.slimeBounce = isLanded();
        data.getMotion().previousDeltaY = data.getMotion().deltaY;
        data.getMotion().deltaY = getLocation().getY() - getPreviousLocation().getY();
        data.updateLocation(location);
        data.spawnLocation = location;
        // Velocity is the plain per-move displacement, for example (0,0,0) to (0.1,0.42,0) gives
        // (0.1,0.42,0).
        data.velocity = new Vector(location.getX() - previousLocation.getX(), location.getY() - previousLocation.getY(), location.getZ() - previousLocation.getZ());
        if (eventCounter == 0) {
            return;
        }
        ++counter;
    }

    @Override
    public void update() {
        // Cancels the event and returns before the tick counter moves when any coordinate reaches
        // Integer.MAX_VALUE in magnitude.
        if (Math.abs(getLocation().getX()) >= Integer.MAX_VALUE || Math.abs(getLocation().getY()) >= Integer.MAX_VALUE || Math.abs(getLocation().getZ()) >= Integer.MAX_VALUE) {
            setCancelled(true);
            return;
        }
        playerData.currentTick += 1;
        // A move that lands within 0.01 of the pending teleport target sets both the previous and
        // the safe location to the current location.
        if (playerData.teleportLocation != null && playerData.teleportLocation.getWorld() == getLocation().getWorld() && playerData.teleportLocation.distance(getLocation()) < 0.01) {
            previousLocation = getLocation();
            playerData.safeLocation = getLocation();
            inWeb = true;
        }
        // Clears landed when the rise equals 0.42 plus 0.1 per amplifier level of the effect named
        // by strings[1], within 0.01; with amplifier 1 the expected rise is 0.52.
        if (playerData.slimeBounce && landed && Math.abs(getLocation().getY() - getPreviousLocation().getY() - (0.42 + playerData.getEffectAmplifier(strings[1]) * 0.1)) < 0.01) {
            landed = false;
        }
        // The names are swapped: loc holds the earlier position and the local previousLocation
        // holds the new one, so yMotion is the rise of this move.
        Location loc = getPreviousLocation();
        Location previousLocation = getLocation();
        double yMotion = previousLocation.getY() - loc.getY();
        playerData.nearbyEntities.clear();
        playerData.nearbyEntities.addAll(ImplFactory.getProvider().getNearbyEntities(playerData.getPlayer(), previousLocation));
        Block block = BlockUtil.getBlock(previousLocation);
        // Checks the block at the feet first, then the block half a block lower.
        playerData.onClimbable = block != null && (block.getType() == BlockType.LADDER.getMaterial() || block.getType() == BlockType.VINE.getMaterial());
        if (!playerData.onClimbable) {
            block = BlockUtil.getBlock(previousLocation.clone().add(0, -0.5, 0));
            playerData.onClimbable = block != null && (block.getType().equals(BlockType.LADDER.getMaterial()) || block.getType().equals(BlockType.VINE.getMaterial()));
        }
        Block onBukkit = BlockUtil.getBlock(loc.clone().add(0, -0.01, 0));
        Block onBukkitNoBounce = BlockUtil.getBlock(loc.clone().add(0, -1, 0));
        boolean onSlimeBlock = false;
        // A slime block counts when it is 0.01 below, or one block below when the block 0.01 below
        // has a name containing strings[9], strings[8] or strings[3].
        if (onBukkit != null && onBukkitNoBounce != null) {
            if (onBukkit.getType() == Material.SLIME_BLOCK) {
                onSlimeBlock = true;
            } else if (onBukkit.getType().name().contains(strings[9]) || onBukkit.getType().name().contains(strings[8]) || onBukkit.getType().name().contains(strings[3])) {
                if (onBukkitNoBounce.getType() == Material.SLIME_BLOCK) {
                    onSlimeBlock = true;
                }
            }
        }

        playerData.onSlime = onSlimeBlock;
        if (onSlimeBlock) {
            float floatAirTicks = (float) playerData.getMotion().previousDeltaY;
            // Worked case: previousDeltaY of -0.5 gives a threshold of 0.48 and a minimum of
            // 0.477, so a bounce needs a rise in (0.477, 0.48]; a previous step of -0.1 or above
            // sets the minimum to 0.
            float slimeThreshold = -0.96F * floatAirTicks;
            boolean bounced;
            // A bounce needs a player who is not sneaking, a falling deltaY and a rising move.
            if (playerData.sneaking || !(playerData.getMotion().deltaY < 0.0) || !(yMotion > 0.0)) {
                bounced = false;
            } else {
                double minimum = floatAirTicks < -0.1F ? slimeThreshold - 0.003 : 0.0;
                bounced = yMotion > minimum && yMotion <= slimeThreshold;
            }

            if (bounced) {
                playerData.bouncing = true;
                playerData.getTimers().getSlimeTimer().reset();
            }
        } else {
            // Stays true while the slime timer still has ticks left after its last reset;
            // bubbleColumn, headCollision and nearBoat below use the same pattern.
            playerData.bouncing = playerData.getTimers().getSlimeTimer().getTicks() > 0;
        }
        boolean collision = false;
        boolean bubbleColumn = false;
        boolean surfaceContact = false;
        // The same list is later passed to BlockUtil.isOnGround(), so ground detection looks at
        // these colliding blocks.
        List<Block> collidingBlocks = BlockUtil.getCollidingBlocks(previousLocation);
        for (Block block1 : collidingBlocks) {
            Block blockUnderPlayer = block1;
            if (blockUnderPlayer.getType() == BlockType.BUBBLE_COLUMN.getMaterial())
                bubbleColumn = true;
            else if (blockUnderPlayer.getType().name().contains(strings[7]))
                surfaceContact = true;
            if (blockUnderPlayer.getType().name().contains(strings[6]) || block1.getType().name().contains(strings[4]) || block1.getType().name().contains(strings[10])) {
                collision = true;
            }
        }
        playerData.collidingObstacle = collision;
        if (bubbleColumn) {
            playerData.inBubbleColumn = true;
            playerData.getTimers().getBubbleTimer().reset();
        } else {
            playerData.inBubbleColumn = playerData.getTimers().getBubbleTimer().getTicks() > 0;
        }
        playerData.collidingSurface = surfaceContact;
        // Head candidates are the blocks around the point 2.3 above the feet plus the blocks at
        // 2.3 and 1.9; each solid candidate, or one whose name contains strings[5], is tested as a
        // full unit cube against a box from 2.0 to 2.4 above the feet.
        List<Block> headBlocks = new ArrayList<>(BlockUtil.getSurroundingBlocks(previousLocation.clone().add(0, 2.3, 0)));
        headBlocks.add(BlockUtil.getBlock(previousLocation.clone().add(0, 2.3, 0)));
        headBlocks.add(BlockUtil.getBlock(previousLocation.clone().add(0, 1.9, 0)));
        collision = false;
        BoundingBox headBox = new BoundingBox(previousLocation.toVector().add(new Vector(-0.3, 2, -0.3)), previousLocation.toVector().add(new Vector(0.3, 2.4, 0.3)));
        for (Block block1 : headBlocks) {
            Block headBlock = block1;
            if (headBlock == null)
                continue;
            if (ItemTypes.AIR.contains(headBlock.getType()))
                continue;
            if (headBlock.getType().isSolid() || headBlock.getType().name().contains(strings[5])) {
                BoundingBox headCollBox = new BoundingBox(new Vector(headBlock.getX(), headBlock.getY(), headBlock.getZ()), new Vector(headBlock.getX() + 1, headBlock.getY() + 1, headBlock.getZ() + 1));
                if (headBox.collides(headCollBox)) {
                    collision = true;
                    break;
                }
            }
        }
        if (collision) {
            playerData.headCollision = true;
            playerData.getTimers().getHeadTimer().reset();
        } else {
            playerData.headCollision = playerData.getTimers().getHeadTimer().getTicks() > 0;
        }

        // A box from 0.3 below the feet up to 2.0, 0.6 wide; any liquid inside sets inLiquid and
        // resets the liquid timer.
        BoundingBox rawBox = new BoundingBox(new Vector(-0.3, -0.3, -0.3), new Vector(0.3, 2.0, 0.3));

        rawBox.translate(previousLocation.toVector());

        List<Block> blocks = rawBox.getBlocks(previousLocation.getWorld());
        collision = false;
        for (Block blockInBox : blocks) {
            Block blockCollidesWith = blockInBox;
            if (ItemTypes.LIQUID.contains(blockCollidesWith.getType())) {
                collision = true;
                break;
            }
        }
        playerData.inLiquid = collision;
        if (collision) {
            playerData.getTimers().getLiquidTimer().reset();
        }
        // A narrower band, 0.4 to 1.4 above the feet, is the same region that
        // collectLiquidBlocks() scans; liquid there sets submerged.
        rawBox = new BoundingBox(new Vector(-0.3, 0.4, -0.3), new Vector(0.3, 1.4, 0.3));
        rawBox.translate(previousLocation.toVector());
        blocks = rawBox.getBlocks(previousLocation.getWorld());
        collision = false;
        for (Block blockInBox : blocks) {
            Block blockCollidesWith = blockInBox;
            if (ItemTypes.LIQUID.contains(blockCollidesWith.getType())) {
                collision = true;
                break;
            }
        }
        playerData.submerged = collision;
        collision = false;
        for (Entity entity : playerData.nearbyEntities) {
            if (entity instanceof Boat) {
                collision = true;
                break;
            }
        }
        playerData.nearBoat = collision;
        if (collision) {
            playerData.getTimers().getBoatTimer().reset();
        } else {
            playerData.nearBoat = playerData.getTimers().getBoatTimer().getTicks() > 0;
        }
        // Checked at both the feet and the eye location, so a cobweb at head height alone also
        // counts.
        playerData.inCobweb = BlockUtil.isInside(previousLocation, new Material[]{BlockType.COBWEB.getMaterial()}) || BlockUtil.isInside(playerData.getPlayer().getEyeLocation(), new Material[]{BlockType.COBWEB.getMaterial()});
        collision = false;
        // Looks one block below the feet: ice or packed ice counts directly, and a block whose
        // name contains strings[2] counts when ice or packed ice lies beneath it.
        for (Block key : BlockUtil.getNearbyBlocks(previousLocation.clone().add(0, -1, 0))) {
            if (key.getType() == BlockType.ICE.getMaterial() || key.getType() == BlockType.PACKED_ICE.getMaterial()) {
                collision = true;
                break;
            }
            if (!key.getType().name().contains(strings[2])) {
                continue;
            }
            Block below = BlockUtil.getBlock(key.getLocation().add(0, -1, 0));
            if (below == null) {
                continue;
            }
            if (below.getType() == BlockType.ICE.getMaterial() || below.getType() == BlockType.PACKED_ICE.getMaterial()) {
                collision = true;
                break;
            }
        }
        playerData.onIce = collision;

        collision = false;
        // Keeps placed blocks in the same world within distance 1 of the player, which sets
        // nearPlacedBlock; the others are removed from the list.
        for (Block bb : playerData.placedBlocks) {
            if (bb.getWorld().equals(playerData.getPlayer().getWorld()) && bb.getLocation().distance(playerData.getPlayer().getLocation()) <= 1) {
                collision = true;
                continue;
            }
            playerData.placedBlocks.remove(bb);
        }
        playerData.nearPlacedBlock = collision;
        playerData.serverOnGround = ImplFactory.getProvider().isOnGround(playerData.getPlayer());
        // wasOnGround has to be saved before onGround is recomputed, or the previous state is
        // lost.
        playerData.wasOnGround = playerData.onGround;
        playerData.onGround = BlockUtil.isOnGround(collidingBlocks, previousLocation, previousLocation.getY() - loc.getY(), true, 0.025D);
        // exemptTicks counts consecutive updates with any of the three movement flags set and
        // drops to 0 on the first update without them.
        if (playerData.forcedMovement || playerData.externalMovement || playerData.specialMovement) {
            playerData.getMovementStats().exemptTicks += 1L;
        } else {
            playerData.getMovementStats().exemptTicks = 0L;
        }
        // The safe location advances at most once per 1500 since markTime(0), and only on a landed
        // ground move or when forceSafeLocation is set.
        if (playerData.getTimeSince(0) >= 1500L && ((playerData.onGround && isLanded()) || playerData.forceSafeLocation)) {
            playerData.safeLocation = previousLocation;
            playerData.markTime(0);
        }
        // Old entries are gathered first and removed after the loop, so the set is not changed
        // while it is being iterated; an entry goes once the tick counter is more than 5 ticks
        // past its tick.
        Set<TrackedBlock> toRemove = new HashSet<>();
        for (TrackedBlock tracked : playerData.trackedBlocks) {
            if (playerData.currentTick - tracked.getTick() > 5) {
                toRemove.add(tracked);
            }
        }
        playerData.trackedBlocks.removeAll(toRemove);
        playerData.getTimers().tick();
    }

    /**
     * Looks for a pending velocity that explains this move, within a tolerance, removes it along
     * with every entry before it, and returns true; with no match it drops as many front entries
     * as it counted as expired and returns false.
     */
    private boolean checkInFluid() {
        List<Map.Entry<Vector, Long>> toRemove;
        if ((toRemove = getPlayerData().pendingVelocities).size() > 0) {
            double bbExpansion = 0.003D;
            int expired = 0;
            long currentTime = System.currentTimeMillis();

            Vector changeVector = new Vector(getLocation().getX() - getPreviousLocation().getX(), getLocation().getY() - getPreviousLocation().getY(), getLocation().getZ() - getPreviousLocation().getZ());

            // True when the player is on the ground and the rise is 0.42 within 1E-05; it then
            // accepts any vertical value.
            boolean fluidMovement = getPlayerData().onGround && Math.abs(0.42 - changeVector.getY()) < 1E-05;

            double speedMultiplier = 1.0D;

            Collection<PotionEffect> potions = getPlayerData().getPlayer().getActivePotionEffects();
            Iterator<PotionEffect> iterator = potions.iterator();
            while (iterator.hasNext()) {
                PotionEffect effect = iterator.next();
                if (effect.getType().equals(PotionEffectType.SPEED)) {
                    // Each Speed level adds 20%: amplifier 1 (Speed II) gives 1 + 2 * 0.2 = 1.4.
                    speedMultiplier = 1.0D + (effect.getAmplifier() + 1) * 0.2D;
                }
            }
            boolean flying = getPlayerData().getPlayer().isFlying();

            double ice;
            if (flying) {
                ice = getPlayerData().sprinting ? 2.0D : 1.0D;
            } else {
                ice = getPlayerData().sprinting ? 1.3D : 1.0D;
            }

            double bubbleColumnMultiplier = (fluidMovement && getPlayerData().sprinting) ? 0.2518462D : (getPlayerData().inLiquid ? 0.0196D : 0.098D);

            double baseSpeed = flying ? (10.0F * getPlayerData().getPlayer().getFlySpeed()) : (5.0F * getPlayerData().getPlayer().getWalkSpeed() * speedMultiplier);

            // Worked case on foot, not sprinting, not in liquid, walk speed 0.2 and no Speed:
            // 0.098 * 1.0 * 1.0 + 0.003 = 0.101 of allowed deviation on each horizontal axis.
            double inFluidMovement = bubbleColumnMultiplier * baseSpeed * ice + bbExpansion;

            int x = 0;
            int i = 0;
            // Looks for a pending velocity that matches this move; stale entries are counted and dropped afterwards.
            while (x < toRemove.size()) {
                Map.Entry<Vector, Long> data = toRemove.get(i);
                // An entry is expired once it is older than the player's ping plus 400; each one
                // counts toward the final trim and sets hitBlock.
                if (currentTime - data.getValue() > ImplFactory.getProvider().getPing(getPlayerData().getPlayer()) + 400L) {
                    expired++;
                    hitBlock = true;
                } else if ((data.getKey().getX() == 0.0D && data.getKey().getZ() == 0.0D) || playerData.inCobweb) {
                    toRemove.subList(0, i + 1).clear();
                    // the expired entries before it are gone too: count again from the new front
                    expired = 0;
                    i = -1;
                } else {
                    Vector vec = data.getKey();
                    double vecX = knockback ? (vec.getX() * 0.6D) : vec.getX();
                    double vecY = vec.getY();
                    double vecZ = knockback ? (vec.getZ() * 0.6D) : vec.getZ();
                    // The vertical test passes when a touching face blocks the expected direction,
                    // when the rise is within 0.01 of the expected value, or when the move is the
                    // 0.42 ground case or the player is in liquid.
                    if ((nearbyFaces.contains(BlockFace.UP) && vecY > 0.0D) || (nearbyFaces.contains(BlockFace.DOWN) && vecY < 0.0D) || !(Math.abs(vecY - changeVector.getY()) > 0.01D) || fluidMovement || getPlayerData().inLiquid) {
                        double bboxMinX = vecX - inFluidMovement;
                        double bboxMaxX = vecX + inFluidMovement;
                        double bboxMinZ = vecZ - inFluidMovement;
                        double bboxMaxZ = vecZ + inFluidMovement;
                        // On each horizontal axis, a wall face in the expected direction also
                        // passes, since the move may have been stopped there.
                        if ((nearbyFaces.contains(BlockFace.EAST) && vecX > 0.0D) || (nearbyFaces.contains(BlockFace.WEST) && vecX < 0.0D) || (changeVector.getX() <= bboxMaxX && changeVector.getX() >= bboxMinX)) {
                            if ((nearbyFaces.contains(BlockFace.SOUTH) && vecZ > 0.0D) || (nearbyFaces.contains(BlockFace.NORTH) && vecZ < 0.0D) || (changeVector.getZ() <= bboxMaxZ && changeVector.getZ() >= bboxMinZ)) {
                                toRemove.subList(0, i + 1).clear();
                                return true;
                            }
                        }
                    }
                }
                ++i;
                x = i;
            }
            toRemove.subList(0, expired).clear();
        }
        return false;
    }

    private TrackedBlock findGroundSupport() {
        // distanceBox is the 0.02-thick slab just under the feet, and blockBox is the same slab
        // lifted to sit just above them.
        BoundingBox distanceBox = new BoundingBox(getLocation().toVector().add(new Vector(-0.3, -0.02, -0.3)), getLocation().toVector().add(new Vector(0.3, 0, 0.3)));
        BoundingBox blockBox = distanceBox.clone();
        blockBox.translate(new Vector(0, 0.020001, 0));

        TrackedBlock groundSupport = null;
        BoundingBox tempBox = new BoundingBox(new Vector(0, 0, 0), new Vector(1, 1, 1));
        for (TrackedBlock block : getPlayerData().trackedBlocks) {
            tempBox.moveTo(block.getLocation().toVector());
            // A tracked block supports the player when it is solid, its unit cube reaches into the
            // slab below the feet and does not reach the slab above; the first such block wins and
            // null means none.
            if (!block.getType().isSolid() || !distanceBox.collides(tempBox) || blockBox.collides(tempBox))
                continue;
            groundSupport = block;
            break;
        }
        return groundSupport;
    }

    private List<Map.Entry<Block, Vector>> collectLiquidBlocks() {
        BoundingBox bbExpanded = new BoundingBox(new Vector(-0.3, 0.4, -0.3), new Vector(0.3, 1.4, 0.3));
        bbExpanded.translate(getLocation().toVector());

        List<Map.Entry<Block, Vector>> liquidBlocks = new ArrayList<>();
        for (Block block : bbExpanded.getBlocks(getPlayerData().getPlayer().getWorld())) {
            if (!ItemTypes.LIQUID.contains(block.getType())) {
                continue;
            }
            // The flow direction of each liquid block is paired with the block, and its material
            // is recorded in materials.
            Vector vec = ImplFactory.getProvider().getFlowDirection(block);
            liquidBlocks.add(new AbstractMap.SimpleEntry<>(block, vec));
            materials.add(block.getType());
        }
        return liquidBlocks;
    }

    private Vector computeFlowVector() {
        Vector vec = new Vector();
        for (Map.Entry<Block, Vector> mat : liquidBlocks) {
            Material blockMat = mat.getKey().getType();
            if (!ItemTypes.LIQUID.contains(blockMat)) {
                continue;
            }
            // Liquids whose name contains strings[0] add nothing to the flow.
            if (blockMat.name().contains(strings[0])) {
                continue;
            }
            vec.add(mat.getValue());
        }
        // A zero sum is left as it is, since normalizing it would divide by zero; for example
        // flows (1,0,0) and (0,0,1) sum to (1,0,1), which becomes about (0.0099,0,0.0099) after
        // scaling to length 0.014.
        if (vec.lengthSquared() > 0.0 && !getPlayerData().isFlowExempt()) {
            vec.normalize();
            vec.multiply(0.014F);
        }
        return vec;
    }

    @Getter
    private Set<Material> materials;
    @Getter
    private TrackedBlock groundSupport;

    public boolean isSneaking() {
        return sneaking;
    }

    public boolean isLanded() {
        return landed;
    }
}
