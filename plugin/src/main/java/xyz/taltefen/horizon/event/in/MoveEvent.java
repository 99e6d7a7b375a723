/*
 * Turns one incoming position for a user into a movement snapshot and then updates that user's
 * state from it. The constructor takes from user.previousLocation and the new location, then
 * derives the sprint flag, the faces of the player box that touch blocks, whether the move matches
 * a queued velocity (consuming matched entries), the supporting client block, and the liquids and
 * their combined flow. process() rejects absurd coordinates, handles arrival at a pending
 * teleport, and refreshes many user flags from nearby blocks and entities, most of them paired
 * with a timer so they stay true for a few moves. finish() writes this move's ground state,
 * vertical speeds, velocity and location back into the user, so the next event's from equals this
 * event's to.
 */
package xyz.taltefen.horizon.event.in;

import java.util.AbstractMap;
import java.util.ArrayList;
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

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.AABB;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.ClientBlock;
import xyz.taltefen.horizon.util.Logger;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.XMaterial;

public class MoveEvent extends Event {
    /**
     * Eleven entries filled once by the static block; the rest of the class uses them only as
     * substrings matched against Material names, plus one potion lookup.
     */
    private static final String[] strings;
    static {
        // Unpacks the lookup strings: each chunk is XOR-decoded with a 7-char key cycle.
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Each chunk is preceded by one char that gives its length, except the first chunk of each
        // source, whose length is set directly (5 here, 8 for the second source).
        String packed = StringDecoder.decryptString("", -152440776);
        int packedLength = packed.length();
        int chunkLength = 5;
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            // The increment steps past the length char; on the first pass it moves offset from -1
            // to 0.
            offset++;
            char[] chars = packed.substring(Math.min(offset, packedLength), Math.min(offset + chunkLength, packedLength)).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 0x54;
                        break;
                    case 1:
                        key = 0x49;
                        break;
                    case 2:
                        key = 0x6B;
                        break;
                    case 3:
                        key = 0x1D;
                        break;
                    case 4:
                        key = 0x2F;
                        break;
                    case 5:
                        key = 0x54;
                        break;
                    default:
                        key = 0x12;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // The array has 11 slots, so the two sources together must hold at most 11 chunks or
            // this index overflows.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // After a chunk, offset points at the next length char; at the end of the first source
            // the loop switches to the second, and lastBlock makes the next end stop the loop.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = StringDecoder.decryptString("", -1318855138);
            packedLength = packed.length();
            chunkLength = 8;
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * The first solid client block whose top lies in the thin slice just below the feet, or null
     * if none does.
     */
    @Getter
    private ClientBlock supportBlock;
    /**
     * Reset in the constructor and set only by checkMoveValid, when an expired velocity entry had
     * a nonzero x or z.
     */
    @Getter
    private boolean horizontalCollision;

    @Getter
    private Object item;

    /**
     * Summed liquid flow, scaled to length 0.014 unless the user has flight ability; zero when no
     * counted liquid is nearby.
     */
    @Getter
    private Vector flowVector;

    /**
     * True when this move's delta matched a queued velocity entry within the allowed error.
     */
    @Getter
    private boolean moveValid;

    /**
     * Faces of the 0.6 by 1.8 player box that lie within 1.0E-4 of a block.
     */
    @Getter
    private Set<BlockFace> touchingFaces;

    /**
     * from starts as user.previousLocation; process replaces it with to when the move lands on the
     * pending teleport.
     */
    @Getter
    private Location from, to;
    /**
     * Public and mutable: process clears it when the move looks like a jump started from the
     * ground.
     */
    public boolean onGround;

    @Getter
    private boolean inBubble;

    @Getter
    private final boolean jumping;

    @Getter
    private List<Map.Entry<Block, Vector>> liquids;

    @Getter
    private final boolean inLiquid;

    @Getter
    private Set<Material> liquidMaterials;

    @Getter
    private final boolean sprinting;

    public MoveEvent(User user, Location to, boolean onGround, boolean jumping, boolean inLiquid, Object item) {
        super(user);
        this.from = user.previousLocation;
        this.to = to;
        this.onGround = onGround;
        this.jumping = jumping;
        this.inLiquid = inLiquid;
        // Reads graceTicks before process increments it, so it is true only when the last attack
        // was stamped with the current count and the user is on ground or holds a Knockback item.
        this.sprinting = getUser().getKillAuraData().lastAttackTime == getUser().graceTicks
                && (getUser().isOnGround || (getUser().getKillAuraData().heldItem != null && getUser().getKillAuraData().heldItem.getEnchantmentLevel(Enchantment.KNOCKBACK) > 0));
        // The box is 0.299999 wide on each side and spans 1.0E-6 to 1.799999 above the feet.
        this.touchingFaces = BlockUtil.getTouchingFaces(new AABB(to.toVector().add(new Vector(-0.299999, 1.0E-6, -0.299999)), to.toVector().add(new Vector(0.299999, 1.799999, 0.299999))), getTo().getWorld(), 1.0E-4);
        // Must be reset before checkMoveValid, which may set it to true.
        this.horizontalCollision = false;
        // checkMoveValid reads touchingFaces and sprinting, so both must be set first.
        this.moveValid = checkMoveValid();
        this.inBubble = false;
        this.supportBlock = findSupportBlock();
        // The set must exist before computeLiquids adds to it, and computeFlowVector reads
        // liquids, so these three calls keep this order.
        this.liquidMaterials = new HashSet<>();
        this.liquids = computeLiquids();
        this.flowVector = computeFlowVector();
        this.item = item;
    }

    public static boolean failSafe = false;

    private ClientBlock findSupportBlock() {//Finds the block that supports us.
        // The lowered box covers 0.02 below the feet; the copy raised by 0.020001 covers just
        // above them. For feet at y 65.0, a block at y 64 overlaps the lowered box but not the
        // raised box starting at 65.000001, so it is returned.
        AABB supportBB = new AABB(this.getTo().toVector().add(new Vector(-0.3, -0.02, -0.3)), this.getTo().toVector().add(new Vector(0.3, 0.0, 0.3)));
        AABB localSupportBB = supportBB.clone();
        localSupportBB.offset(new Vector(0, 0.020001, 0));
        AABB blockBB = new AABB(new Vector(0, 0, 0), new Vector(1, 1, 1));

        // The first qualifying block in clientBlocks iteration order is returned.
        for (ClientBlock block : this.getUser().clientBlocks) {
            blockBB.setPosition(block.getLocation().toVector());
            if (!block.getMaterial().isSolid())//Not solid.
                continue;
            else if (!supportBB.intersects(blockBB))//We don't have any overlap.
                continue;
            else if (localSupportBB.intersects(blockBB))//We support the block.
                continue;
            else
                return block;//We have found the supporting block.
        }

        return null;
    }

    // Checks whether this move matches a recent velocity entry; consumed entries are dropped
    private boolean checkMoveValid() {
        // Shared with the User; each entry pairs a velocity with its timestamp in milliseconds,
        // and matched entries are removed from the front.
        List<Map.Entry<Vector, Long>> velocityHistory = this.getUser().velocityHistory;
        if (velocityHistory.size() > 0) {
            double expand = 0.003;
            int expired = 0;
            long timeStamp = System.currentTimeMillis();
            Vector to = new Vector(this.getTo().getX() - this.getFrom().getX(), this.getTo().getY() - this.getFrom().getY(), this.getTo().getZ() - this.getFrom().getZ());
            // isGhostBlock still holds the value process computed on the previous move, because
            // the constructor runs before process.
            boolean mojangJump = this.getUser().isGhostBlock && Math.abs(0.42 - to.getY()) < 1.0E-5;

            double motionSpeed = 1.0;//计算加速buff
            for (PotionEffect pe : this.getUser().getPlayer().getActivePotionEffects()) {
                if (pe.getType().equals(PotionEffectType.SPEED)) {
                    // Amplifier 0 gives 1.2 and amplifier 1 gives 1.4; if several Speed effects
                    // were listed, the last one wins.
                    motionSpeed = 1.0 + (pe.getAmplifier() + 1) * 0.2;
                }
            }

            boolean fly = this.getUser().getPlayer().isFlying();//飞行
            // Flying gives 2 on ground and 1 in air; otherwise 1.3 on ground and 1.0 in air.
            double flyFactor = fly ? (this.getUser().isOnGround ? 2 : 1) : (this.getUser().isOnGround ? 1.3 : 1.0);//上一次移动包处于地面

            double frictionAcc;
            if (mojangJump && this.getUser().isOnGround) {
                frictionAcc = 0.2518462;
            } else if (this.getUser().inLiquid) {
                frictionAcc = 0.0196;
            } else {
                frictionAcc = 0.098;
            }

            // Walking at the default walk speed 0.2 without Speed gives 0.098 * 5 * 0.2 = 0.098;
            // on ground that is 0.1274, plus 0.003 is 0.1304.
            frictionAcc *= fly ? 10.0F * this.getUser().getPlayer().getFlySpeed() : 5.0F * this.getUser().getPlayer().getWalkSpeed() * motionSpeed;
            frictionAcc *= flyFactor;
            frictionAcc += expand;

            for (int index = 0; index < velocityHistory.size(); index++) {
                Map.Entry<Vector, Long> entry = velocityHistory.get(index);
                // Entries younger than the current ping plus 400 ms can still match.
                long limit = NmsUtil.getInstance().getPing(this.getUser().getPlayer()) + 400;
                if (timeStamp - entry.getValue() <= limit) {
                    Vector vec = entry.getKey();
                    double x = 0;
                    // When sprinting, the expected horizontal components are reduced to 60
                    // percent.
                    if (sprinting) {
                        x = 0.6 * vec.getX();
                    } else {
                        x = vec.getX();
                    }

                    double y = vec.getY();
                    double z = 0;
                    if (sprinting) {
                        z = 0.6 * vec.getZ();
                    } else {
                        z = vec.getZ();
                    }

                    // The vertical part matches if a ceiling or floor blocks that direction, if y
                    // is within 0.01 of the move, or during a jump or in liquid. An entry with y
                    // 0.5 against a move of 0.3 is skipped.
                    if (!(touchingFaces.contains(BlockFace.UP) && y > 0)
                            && !(touchingFaces.contains(BlockFace.DOWN) && y < 0)
                            && Math.abs(y - to.getY()) > 0.01 && !mojangJump && !this.getUser().inLiquid) {
                        continue;
                    }

                    double xNeg = x - frictionAcc;
                    double xPos = x + frictionAcc;
                    double zNeg = z - frictionAcc;
                    double zPos = z + frictionAcc;
                    // A wall on the push side accepts any x; otherwise x must lie within
                    // frictionAcc. With x 0.4 and frictionAcc 0.1304, moves from 0.2696 to 0.5304
                    // match.
                    boolean xMatch = touchingFaces.contains(BlockFace.EAST) && x > 0
                            || touchingFaces.contains(BlockFace.WEST) && x < 0
                            || to.getX() <= xPos && to.getX() >= xNeg;
                    if (!xMatch) {
                        continue;
                    }
                    boolean zMatch = touchingFaces.contains(BlockFace.SOUTH) && z > 0
                            || touchingFaces.contains(BlockFace.NORTH) && z < 0
                            || to.getZ() <= zPos && to.getZ() >= zNeg;
                    if (!zMatch) {
                        continue;
                    }

                    // Drops the matched entry and every entry before it, so one velocity is
                    // consumed at most once.
                    velocityHistory.subList(0, index + 1).clear();
                    return true;
                } else {
                    // Counts entries past the time limit; the clear after the loop removes that
                    // many from the front.
                    expired++;
                    Logger.logInfo(entry.getKey().toString());
                    if (entry.getKey().getX() != 0.0 || entry.getKey().getZ() != 0.0) {
                        this.horizontalCollision = true;
                    }
                }
            }

            velocityHistory.subList(0, expired).clear();
        }

        return false;
    }

    @Override
    public void process() {

        Location currentLoc = this.getTo();
        // 2.147483647E9 is Integer.MAX_VALUE; any coordinate at or beyond it cancels the event
        // instead of processing it.
        if (Math.abs(currentLoc.getX()) < 2.147483647E9 && Math.abs(currentLoc.getY()) < 2.147483647E9 && Math.abs(currentLoc.getZ()) < 2.147483647E9) {
            // Serves as the move counter that the sprint check and client block expiry compare
            // against.
            ++this.user.graceTicks;
            // Arriving within 0.01 of the pending teleport in the same world sets from to to, so
            // every later delta in this event is zero.
            if (this.user.teleportLocation != null && this.user.teleportLocation.getWorld() == this.to.getWorld() && this.user.teleportLocation.distance(this.to) < 0.01) {
                this.from = this.to;
                this.user.lastLocation = this.to;
                this.inBubble = true;
            }

            // A move that stays grounded yet rises 0.42 plus 0.1 per amplifier (0.42 at amplifier
            // 0) is treated as a jump and loses its ground state.
            if (this.user.wasOnGround && this.onGround && Math.abs(this.getTo().getY() - this.getFrom().getY() - (0.42 + this.user.getPotionAmplifier(strings[1]) * 0.1)) < 0.01) {
                this.onGround = false;
            }

            // Reread after the possible teleport rewrite of from.
            Location from = this.getFrom();
            Location to = this.getTo();
            double deltaY = to.getY() - from.getY();
            this.user.nearbyEntities.clear();
            this.user.nearbyEntities.addAll(NmsUtil.getInstance().getNearbyEntities(this.user.getPlayer(), to));

            Block b = BlockUtil.getBlock(to);
            // Checks the block at the feet, then the one 0.5 below, for ladder or vine.
            this.user.isBlocking = b != null && (b.getType() == XMaterial.LADDER.getMaterial() || b.getType() == XMaterial.VINE.getMaterial());
            if (!this.user.isBlocking) {
                b = BlockUtil.getBlock(to.clone().add(0.0D, -0.5D, 0.0D));
                this.user.isBlocking = b != null && (b.getType().equals(XMaterial.LADDER.getMaterial()) || b.getType().equals(XMaterial.VINE.getMaterial()));
            }

            boolean slimeC03 = false;
            Block nbb = BlockUtil.getBlock(from.clone().add(0.0D, -0.01D, 0.0D));
            Block cbb = BlockUtil.getBlock(from.clone().add(0.0D, -1.0D, 0.0D));
            // Slime counts if it lies 0.01 below from, or if that block's name holds one of three
            // lookup strings and slime lies one block below from.
            if (nbb != null && cbb != null) {
                if (nbb.getType() == Material.SLIME_BLOCK) {
                    slimeC03 = true;
                } else if (nbb.getType().name().contains(strings[3]) || nbb.getType().name().contains(strings[9]) || nbb.getType().name().contains(strings[2])) {
                    slimeC03 = cbb.getType() == Material.SLIME_BLOCK;
                }
            }

            this.user.onSlimeBlock = slimeC03;
            if (slimeC03) {
                float prevY = (float) this.user.getFlyData().lastVerticalSpeed;
                float diff = -0.96F * prevY;
                // lastVerticalSpeed is the delta two moves back. With prevY -0.5, diff is 0.48 and
                // the rise must lie in (0.477, 0.48]; a small fall with prevY above -0.1 needs
                // only a positive rise up to diff.
                boolean elytra = !this.user.wasInAir && this.user.getFlyData().verticalSpeed < 0.0D && deltaY > 0.0D && deltaY > (prevY < -0.1F ? diff - 0.003D : 0.0D) && deltaY <= diff;
                if (elytra) {
                    this.user.isUsingItem = true;
                    this.user.getTimeData().getSlowTick().reset();
                }
            } else {
                // Each flag paired with a timer follows this pattern: a hit sets it and resets the
                // timer, otherwise it stays true while ticks remain.
                this.user.isUsingItem = this.user.getTimeData().getSlowTick().getTicksLeft() > 0;
            }

            List<Block> blocks1 = BlockUtil.getColumnBlocks(to);
            boolean typeMatch = false;
            boolean bubbleColumn = false;
            boolean columnTypeMatch = false;

            for (Block b2 : blocks1) {
                if (b2.getType() == XMaterial.BUBBLE_COLUMN.getMaterial()) {
                    bubbleColumn = true;
                } else if (b2.getType().name().contains(strings[10])) {
                    columnTypeMatch = true;
                }

                if (b2.getType().name().contains(strings[0]) || b2.getType().name().contains(strings[6]) || b2.getType().name().contains(strings[7])) {
                    typeMatch = true;
                }
            }

            this.user.isDamaged = typeMatch;
            if (bubbleColumn) {
                this.user.isSpectator = true;
                this.user.getTimeData().getInstantTick().reset();
            } else {
                this.user.isSpectator = this.user.getTimeData().getInstantTick().getTicksLeft() > 0;
            }

            this.user.wasSneaking = columnTypeMatch;
            boolean bubble = false;
            // Head blocks come from around 2.3 above the feet plus the single blocks at 2.3 and
            // 1.9; getBlock may return null, which the loop skips.
            List<Block> blocks = new ArrayList<>(BlockUtil.getBlocksAt(to.clone().add(0.0D, 2.3D, 0.0D)));
            blocks.add(BlockUtil.getBlock(to.clone().add(0.0D, 2.3D, 0.0D)));
            blocks.add(BlockUtil.getBlock(to.clone().add(0.0D, 1.9D, 0.0D)));
            // A box from 2.0 to 2.4 above the feet; a solid block, or one whose name holds
            // strings[5], must overlap it.
            AABB fBox = new AABB(to.toVector().add(new Vector(-0.3D, 2.0D, -0.3D)), to.toVector().add(new Vector(0.3D, 2.4D, 0.3D)));

            for (Block headBlock : blocks) {
                if (headBlock == null || MaterialUtil.AIR.contains(headBlock.getType())) {
                    continue;
                }
                if (!headBlock.getType().isSolid() && !headBlock.getType().name().contains(strings[5])) {
                    continue;
                }

                AABB bubbleBox = new AABB(new Vector((double) headBlock.getX(), (double) headBlock.getY(), (double) headBlock.getZ()), new Vector((double) headBlock.getX() + 1.0D, (double) headBlock.getY() + 1.0D, (double) headBlock.getZ() + 1.0D));
                if (fBox.intersects(bubbleBox)) {
                    bubble = true;
                    break;
                }
            }

            if (bubble) {
                this.user.isBlockingLiquid = true;
                this.user.getTimeData().getMediumTick().reset();
            } else {
                this.user.isBlockingLiquid = this.user.getTimeData().getMediumTick().getTicksLeft() > 0;
            }

            boolean bodyInLiquid = false;
            // Covers from 0.3 below the feet to 2.0 above, 0.3 to each side.
            AABB bodyBox = new AABB(new Vector(-0.3D, -0.3D, -0.3D), new Vector(0.3D, 2.0D, 0.3D));
            bodyBox.offset(to.toVector());
            for (Object element : bodyBox.getBlocks(to.getWorld())) {
                Block currentBlock = (Block) element;
                if (MaterialUtil.LIQUID.contains(currentBlock.getType())) {
                    bodyInLiquid = true;
                    break;
                }
            }

            this.user.inLiquid = bodyInLiquid;
            if (bodyInLiquid) {
                this.user.getTimeData().getNormalTick().reset();
            }

            boolean liquidAround = false;
            // The same waist box that computeLiquids uses, 0.4 to 1.4 above the feet.
            AABB liquidBox = new AABB(new Vector(-0.3D, 0.4D, -0.3D), new Vector(0.3D, 1.4D, 0.3D));
            liquidBox.offset(to.toVector());
            for (Object element : liquidBox.getBlocks(to.getWorld())) {
                Block currentBlock = (Block) element;
                if (MaterialUtil.LIQUID.contains(currentBlock.getType())) {
                    liquidAround = true;
                    break;
                }
            }

            this.user.wasClimbing = liquidAround;
            boolean collidingAt15F = false;
            for (Entity x : this.user.nearbyEntities) {
                if (x instanceof Boat) {
                    collidingAt15F = true;
                    break;
                }
            }

            if (collidingAt15F) {
                this.user.isRiding = true;
                this.user.getTimeData().getFastTick().reset();
            } else {
                this.user.isRiding = this.user.getTimeData().getFastTick().getTicksLeft() > 0;
            }

            // Cobweb at either the feet or the eye location sets this flag.
            this.user.isTeleporting = BlockUtil.containsMaterial(to, new Material[]{XMaterial.COBWEB.getMaterial()}) || BlockUtil.containsMaterial(this.user.getPlayer().getEyeLocation(), new Material[]{XMaterial.COBWEB.getMaterial()});
            boolean justOnIce = false;
            // Ice or packed ice one block below counts, as does a block whose name holds
            // strings[4] with ice directly under it.
            List<Block> iceCheck = BlockUtil.getBlocksAt(to.clone().add(0.0D, -1.0D, 0.0D));

            for (Block block1 : iceCheck) {
                Material blockType = block1.getType();
                if (blockType == XMaterial.ICE.getMaterial() || block1.getType() == XMaterial.PACKED_ICE.getMaterial()) {
                    justOnIce = true;
                    break;
                }

                if (block1.getType().name().contains(strings[4])) {
                    Block abov = BlockUtil.getBlock(block1.getLocation().add(0.0D, -1.0D, 0.0D));
                    if (abov != null && (abov.getType() == XMaterial.ICE.getMaterial() || abov.getType() == XMaterial.PACKED_ICE.getMaterial())) {
                        justOnIce = true;
                        break;
                    }
                }
            }

            this.user.isUsingItemAbove = justOnIce;
            // The variable is reused for an unrelated check: any entry of user.blocks within 1.0
            // of the player in the same world, with other entries removed.
            justOnIce = false;
            Iterator<?> nearbyIterator = this.user.blocks.iterator();

            while (nearbyIterator.hasNext()) {
                Block block = (Block) nearbyIterator.next();
                if (block.getWorld().equals(this.user.getPlayer().getWorld()) && block.getLocation().distance(this.user.getPlayer().getLocation()) <= 1.0D) {
                    justOnIce = true;
                } else {
                    this.user.blocks.remove(block);
                }
            }

            this.user.wasAllowFlight = justOnIce;
            this.user.wasInWeb = NmsUtil.getInstance().isInWeb(this.user.getPlayer());
            // Keeps the previous ground collision result before it is recomputed for this move.
            this.user.hasTeleported = this.user.isGhostBlock;
            this.user.isGhostBlock = BlockUtil.checkGroundCollision(blocks1, to, to.getY() - from.getY(), true, 0.025D);
            if (this.user.inAir || this.user.hasJumped || this.user.isAirborne) {
                ++this.user.getSpeedData().airTicks;
            } else {
                this.user.getSpeedData().airTicks = 0;
            }

            // Updates lastLocation at most once per 1500 ms, on a grounded collision or when
            // resetLocation is set.
            if (this.user.getElapsed(0) >= 1500L && (this.user.isGhostBlock && this.onGround || this.user.resetLocation)) {
                this.user.lastLocation = to;
                this.user.markTime(0);
            }

            // Client blocks older than five moves are collected first and then removed, so
            // clientBlocks is not changed during its own iteration.
            Set<ClientBlock> remove = new HashSet<>();
            for (ClientBlock block1 : this.user.clientBlocks) {
                long ticks = this.user.graceTicks - block1.getTick();
                if (ticks > 5L) {
                    remove.add(block1);
                }
            }

            this.user.clientBlocks.removeAll(remove);
            // Advances every timer used above once per accepted move.
            this.user.getTimeData().tick();
        } else {
            this.setCancelled(true);
        }
    }

    public boolean isSprinting() {
        return this.sprinting;
    }

    private Vector computeFlowVector() {//方块流动后的力
        // A zero sum is left unscaled, because lengthSquared guards the normalize call that a zero
        // vector would turn into NaN.
        Vector waterFlowVector = new Vector();
        boolean isWaterMovement = false;
        Iterator entryIterator = this.liquids.iterator();

        while (entryIterator.hasNext()) {
            Map.Entry blockVectorEntry = (Map.Entry) entryIterator.next();
            Material type = ((Block) blockVectorEntry.getKey()).getType();
            // Liquids whose material name holds strings[8] add no flow.
            if (MaterialUtil.LIQUID.contains(type) && !type.name().contains(strings[8])) {
                waterFlowVector.add((Vector) blockVectorEntry.getValue());
            }
        }

        isWaterMovement = waterFlowVector.lengthSquared() > 0.0;
        if (isWaterMovement && !this.getUser().hasFlightAbility()) {
            waterFlowVector.normalize().multiply(0.014F);
        }

        return waterFlowVector;
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    /**
     * A step up onto a block: on the ground before and after, rising no more than a step (0.6).
     */
    public boolean isLegitStep() {
        double deltaY = this.to.getY() - this.from.getY();
        return this.user.wasOnGround && this.onGround && deltaY > 0.0 && deltaY <= 0.6;
    }

    /**
     * Collects liquid blocks in the waist box with their flow from NmsUtil and records each liquid
     * material seen.
     */
    private List<Map.Entry<Block, Vector>> computeLiquids() {
        List<Map.Entry<Block, Vector>> blocks = new ArrayList();
        AABB boundingBox = new AABB(new Vector(-0.3, 0.4, -0.3), new Vector(0.3, 1.4, 0.3));
        boundingBox.offset(this.getTo().toVector());
        Iterator blockIterator = boundingBox.getBlocks(this.getUser().getPlayer().getWorld()).iterator();

        while (blockIterator.hasNext()) {
            Block b = (Block) blockIterator.next();
            if (MaterialUtil.LIQUID.contains(b.getType())) {
                Vector flowDirection = NmsUtil.getInstance().getLiquidFlow(b);
                blocks.add(new AbstractMap.SimpleEntry(b, flowDirection));
                this.liquidMaterials.add(b.getType());
            }
        }

        return blocks;
    }

    public static int depth = 0;

    @Override
    public void finish() {
        User user = this.getUser();
        user.wasOnGround = this.isOnGround();

        // The old verticalSpeed moves into lastVerticalSpeed, which the slime check in the next
        // process call reads.
        user.getFlyData().lastVerticalSpeed = user.getFlyData().verticalSpeed;
        user.getFlyData().verticalSpeed = this.getTo().getY() - this.getFrom().getY();
        user.recordLocation(this.to);
        // The next MoveEvent constructor takes its from from here, and velocity is this move's
        // full delta.
        user.previousLocation = this.to;
        user.velocity = new Vector(this.to.getX() - this.from.getX(), this.to.getY() - this.from.getY(), this.to.getZ() - this.from.getZ());
    }
}
