/*
 * Adapts the 1.8.8 server to the NMS contract. It reads raw packet fields to turn inbound and
 * outbound packets into Horizon events. It builds a copy of entity metadata packets with other
 * entities' health shown as full. It also implements the version-specific world, player and
 * network calls. The three tables filled in the static initializer map NMS enum constants to fixed
 * case numbers for the packet switches. Geometry is simplified here: a solid block is one full
 * cube, and any entity is a 0.6 by 1.8 box.
 */
package xyz.taltefen.horizon.nms.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.DataWatcher;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.PacketPlayInAbilities;
import net.minecraft.server.v1_8_R3.PacketPlayInArmAnimation;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockDig;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockPlace;
import net.minecraft.server.v1_8_R3.PacketPlayInChat;
import net.minecraft.server.v1_8_R3.PacketPlayInCustomPayload;
import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction;
import net.minecraft.server.v1_8_R3.PacketPlayInFlying;
import net.minecraft.server.v1_8_R3.PacketPlayInKeepAlive;
import net.minecraft.server.v1_8_R3.PacketPlayInUseEntity;
import net.minecraft.server.v1_8_R3.PacketPlayOutBlockChange;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntity;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityStatus;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityVelocity;
import net.minecraft.server.v1_8_R3.PacketPlayOutKeepAlive;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.callable.VelocityEvent;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.event.in.ArmSwingEvent;
import xyz.taltefen.horizon.event.in.BlockDigEvent;
import xyz.taltefen.horizon.event.in.BlockPlaceEvent;
import xyz.taltefen.horizon.event.in.ChatEvent;
import xyz.taltefen.horizon.event.in.ClientKeepAliveEvent;
import xyz.taltefen.horizon.event.in.CustomPayloadEvent;
import xyz.taltefen.horizon.event.in.InteractItemEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.event.in.UseEntityEvent;
import xyz.taltefen.horizon.event.out.EntityEquipmentEvent;
import xyz.taltefen.horizon.event.out.EntityMetadataEvent;
import xyz.taltefen.horizon.event.out.EntityPacketEvent;
import xyz.taltefen.horizon.event.out.ServerKeepAliveEvent;
import xyz.taltefen.horizon.event.out.StatusEvent;
import xyz.taltefen.horizon.nms.NMS;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.AABB;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.MaterialUtil;
import xyz.taltefen.horizon.util.XMaterial;

/**
 * The server v1_8_R3 (Minecraft 1.8.8).
 */
public class v1_8_R3 extends NMS {

    /**
     * Indexed by the block-place face byte: 0 down, 1 up, 2 north, 3 south, 4 west, 5 east.
     */
    private static final BlockFace[] FACES = {BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST};

    @Override
    public Event getInboundEvent(User user, Object packet) {
        Player player = user.getPlayer();
        if (packet instanceof PacketPlayInFlying) {
            // Position and look are taken from the packet where it has them, else kept from the
            // last move. The event's jumping and inLiquid slots carry the packet's hasPos and
            // hasLook, and its item slot the packet itself.
            PacketPlayInFlying flying = (PacketPlayInFlying) packet;
            // Cloned, so filling in the new position and look never changes the user's stored
            // previousLocation.
            Location to = user.previousLocation.clone();
            if (flying.hasPos) {
                to.setX(flying.x);
                to.setY(flying.y);
                to.setZ(flying.z);
            }
            if (flying.hasLook) {
                to.setYaw(flying.yaw);
                to.setPitch(flying.pitch);
            }
            // flying.f is the client's on-ground claim, the same field sendToNms clears.
            return new MoveEvent(user, to, flying.f, flying.hasPos, flying.hasLook, packet);
        }
        if (packet instanceof PacketPlayInUseEntity) {
            PacketPlayInUseEntity use = (PacketPlayInUseEntity) packet;
            LivingEntity target = null;
            // Scans every entity in the world and keeps the last living one whose id matches
            // use.a. An unknown id, or an id that belongs to a non-living entity, gives no event.
            for (Entity entity : player.getWorld().getEntities()) {
                if (entity.getEntityId() == use.a && entity instanceof LivingEntity) {
                    target = (LivingEntity) entity;
                }
            }
            if (target == null) {
                return null;
            }
            // The table turns the action constant into 1 to 3. A 0 from an unmapped constant falls
            // through to null.
            switch (useActionOrdinals[use.action.ordinal()]) {
                case 1:
                    return new UseEntityEvent(user, target, UseEntityEvent.Type.HIT);
                case 2:
                    return new UseEntityEvent(user, target, UseEntityEvent.Type.INTERACT);
                case 3:
                    return new UseEntityEvent(user, target, UseEntityEvent.Type.INTERACT_AT);
            }
            return null;
        }
        if (packet instanceof PacketPlayInBlockDig) {
            PacketPlayInBlockDig dig = (PacketPlayInBlockDig) packet;
            Block block = player.getWorld().getBlockAt(dig.a.getX(), dig.a.getY(), dig.a.getZ());
            // Only 1, 2, 3 and 6 make events, so the two drop types (4 and 5) return null. Every
            // event here takes the item in the player's hand, not one from the packet.
            switch (digTypeOrdinals[dig.c.ordinal()]) {
                case 1:
                    return new BlockDigEvent(user, block, player.getInventory().getItemInHand(), BlockDigEvent.DigType.START);
                case 2:
                    return new BlockDigEvent(user, block, player.getInventory().getItemInHand(), BlockDigEvent.DigType.ABORT);
                case 3:
                    return new BlockDigEvent(user, block, player.getInventory().getItemInHand(), BlockDigEvent.DigType.COMPLETE);
                case 6:
                    return new InteractItemEvent(user, player.getInventory().getItemInHand(), InteractItemEvent.InteractType.RELEASE_USE_ITEM);
            }
            return null;
        }
        if (packet instanceof PacketPlayInBlockPlace) {
            // Face 255 is the use of the held item; any other face places the item against the
            // block, next to it on that face.
            PacketPlayInBlockPlace place = (PacketPlayInBlockPlace) packet;
            if (place.c == 255) {
                return new InteractItemEvent(user, place.d, InteractItemEvent.InteractType.START_USE_ITEM);
            }
            // An empty item, or a face byte of 6 or more other than 255, gives no event.
            if (place.d == null || place.c >= FACES.length) {
                return null;
            }
            BlockFace face = FACES[place.c];
            // Example: a click on the up face (1) of the block at 10, 64, 10 places at 10, 65, 10.
            Location location = new Location(player.getWorld(), place.b.getX() + face.getModX(), place.b.getY() + face.getModY(), place.b.getZ() + face.getModZ());
            return new BlockPlaceEvent(user, location, face, place.d.getType());
        }
        if (packet instanceof PacketPlayInEntityAction) {
            // Cases 1 to 4 follow the table's four entries. Any other action reads 0 and returns
            // null.
            switch (playerActionOrdinals[((PacketPlayInEntityAction) packet).animation.ordinal()]) {
                case 1:
                    return new ActionEvent(user, ActionEvent.Action.START_SNEAK);
                case 2:
                    return new ActionEvent(user, ActionEvent.Action.STOP_SNEAK);
                case 3:
                    return new ActionEvent(user, ActionEvent.Action.START_SPRINT);
                case 4:
                    return new ActionEvent(user, ActionEvent.Action.STOP_SPRINT);
            }
            return null;
        }
        if (packet instanceof PacketPlayInArmAnimation) {
            return new ArmSwingEvent(user);
        }
        if (packet instanceof PacketPlayInChat) {
            return new ChatEvent(user, ((PacketPlayInChat) packet).a);
        }
        if (packet instanceof PacketPlayInCustomPayload) {
            PacketPlayInCustomPayload payload = (PacketPlayInCustomPayload) packet;
            // Keeps only the channel name and the payload's size in bytes. readableBytes leaves
            // the buffer's reader index where it was.
            return new CustomPayloadEvent(user, payload.a, payload.b.readableBytes());
        }
        if (packet instanceof PacketPlayInKeepAlive) {
            return new ClientKeepAliveEvent(user, ((PacketPlayInKeepAlive) packet).a);
        }
        if (packet instanceof PacketPlayInAbilities) {
            return new AbilityEvent(user);
        }
        return null;
    }

    @Override
    public Event getOutboundEvent(User user, Object packet) {
        Player player = user.getPlayer();
        if (packet instanceof PacketPlayOutKeepAlive) {
            return new ServerKeepAliveEvent(user, ((PacketPlayOutKeepAlive) packet).a);
        }
        if (packet instanceof PacketPlayOutEntityVelocity) {
            // The user's own velocity goes to the Bukkit VelocityEvent.
            PacketPlayOutEntityVelocity velocity = (PacketPlayOutEntityVelocity) packet;
            // The packet stores each axis as blocks per tick times 8000, so 4000 in b becomes 0.5.
            // Velocity for other entities makes nothing, and this branch always returns null, so
            // velocity never reaches the Horizon event path.
            if (velocity.a == player.getEntityId()) {
                Bukkit.getPluginManager().callEvent(new VelocityEvent(user, new Vector(velocity.b / 8000.0, velocity.c / 8000.0, velocity.d / 8000.0)));
            }
            return null;
        }
        // Relative move and look packets in 1.8 extend PacketPlayOutEntity, so each of them yields
        // an event with its entity id a.
        if (packet instanceof PacketPlayOutEntity) {
            return new EntityPacketEvent(user, ((PacketPlayOutEntity) packet).a);
        }
        if (packet instanceof PacketPlayOutNamedEntitySpawn) {
            return new EntityPacketEvent(user, ((PacketPlayOutNamedEntitySpawn) packet).a);
        }
        if (packet instanceof PacketPlayOutEntityStatus) {
            // Status 9: the user finished eating or drinking.
            PacketPlayOutEntityStatus status = (PacketPlayOutEntityStatus) packet;
            // Other entities' statuses, and other status codes, fall through to the final null.
            if (status.a == player.getEntityId() && status.b == 9) {
                return new StatusEvent(user, StatusEvent.StatusType.FINISH_EATING);
            }
        }
        return null;
    }

    @Override
    public Event getTransformedEvent(User user, Object packet) {
        if (packet instanceof PacketPlayOutEntityEquipment) {
            // Only the item c is carried. The packet's entity id and slot are not part of the
            // event.
            return new EntityEquipmentEvent(user, ((PacketPlayOutEntityEquipment) packet).c);
        }
        if (packet instanceof PacketPlayOutEntityMetadata) {
            // Offered in its place: the packet with another living entity's health (watched value 6) as full.
            PacketPlayOutEntityMetadata metadata = (PacketPlayOutEntityMetadata) packet;
            List<DataWatcher.WatchableObject> values = new ArrayList<>();
            for (DataWatcher.WatchableObject value : metadata.b) {
                // Only a positive float at index 6, on an entity other than the user, is replaced.
                // The user's own health and a dead entity's zero pass through unchanged. Example:
                // another player's 7.5 goes out as 20.0 with the same type id c().
                boolean health = metadata.a != user.getPlayer().getEntityId() && value.a() == 6 && value.b() instanceof Float && (Float) value.b() > 0.0F;
                values.add(health ? new DataWatcher.WatchableObject(value.c(), 6, 20.0F) : value);
            }
            // A new packet and list are built, so the original packet stays unmodified.
            return new EntityMetadataEvent(user, new PacketPlayOutEntityMetadata(metadata.a, values));
        }
        return null;
    }

    @Override
    public Object getPipeline(Player player) {
        // Reaches the Netty channel pipeline through the player's connection. Any Player not
        // backed by CraftPlayer fails the cast.
        return ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel.pipeline();
    }

    @Override
    public int getPing(Player player) {
        // The server's own latency estimate for the player, in milliseconds, the value
        // FreecamTracker's provider ping can mirror.
        return ((CraftPlayer) player).getHandle().ping;
    }

    @Override
    public String getTps() {
        // Only the first of the server's recent averages is reported, as a decimal string.
        return String.valueOf(MinecraftServer.getServer().recentTps[0]);
    }

    @Override
    public void execute(Runnable runnable) {
        // Runs at once on the main thread, so the effect is done when execute returns there. From
        // any other thread it is queued to the scheduler.
        if (Bukkit.isPrimaryThread()) {
            runnable.run();
        } else {
            Bukkit.getScheduler().runTask(Horizon.getInstance(), runnable);
        }
    }

    /**
     * The other entities within a block and a half of the location.
     */
    @Override
    public List<Entity> getNearbyEntities(Player player, Location location) {
        // Drops the player itself, found by equals, since the scan includes the player whenever it
        // is in range.
        List<Entity> entities = getNearbyEntities(location, 1.5, 1.5, 1.5);
        entities.remove(player);
        return entities;
    }

    @Override
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : location.getWorld().getEntities()) {
            Location at = entity.getLocation();
            // A per-axis box test on the entity's location point, not a distance. With 1.5 on each
            // axis, an entity 1.4 blocks off on both x and z is kept, although it is about 1.98
            // away.
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                entities.add(entity);
            }
        }
        return entities;
    }

    @Override
    public AABB getPlayerAabb(Entity entity) {
        Vector position = entity.getLocation().toVector();
        // Built from the feet up, the same for any entity and any pose.
        return new AABB(position.clone().add(new Vector(-0.3, 0, -0.3)), position.clone().add(new Vector(0.3, 1.8, 0.3)));
    }

    /**
     * A solid block is one full cube; other blocks have no box.
     */
    @Override
    public List<AABB> getBlockAabbs(Block block) {
        List<AABB> boxes = new ArrayList<>();
        // Any solid material, including partial shapes, counts as a full cube. A non-solid block
        // gives an empty list, never null.
        if (block.getType().isSolid()) {
            Vector corner = new Vector(block.getX(), block.getY(), block.getZ());
            boxes.add(new AABB(corner, corner.clone().add(new Vector(1, 1, 1))));
        }
        return boxes;
    }

    @Override
    public boolean isInWeb(Player player) {
        for (Block block : getPlayerAabb(player).getBlocks(player.getWorld())) {
            // Returns true on the first cobweb among the blocks that AABB.getBlocks gives for the
            // player's box.
            if (block.getType() == XMaterial.COBWEB.getMaterial()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The direction the liquid flows in at the block, from its level and its horizontal
     * neighbours' (data 0 is a source, 1 to 7 ever lower flowing levels, 8 and above falling).
     */
    @Override
    public Vector getLiquidFlow(Block block) {
        Vector flow = new Vector();
        int level = getLevel(block);
        for (BlockFace face : BlockUtil.HORIZONTAL_FACES) {
            Block side = block.getRelative(face);
            int sideLevel = getLevel(side);
            // A non-solid side with no liquid looks one block lower. Liquid found there counts 8
            // higher, which pulls the flow toward the drop.
            if (sideLevel < 0 && !side.getType().isSolid()) {
                sideLevel = getLevel(side.getRelative(BlockFace.DOWN));
                if (sideLevel >= 0) {
                    sideLevel += 8;
                }
            }
            if (sideLevel >= 0) {
                // Each liquid neighbour pulls along its face by its level minus this block's.
                // Example: here 2, east 5 adds (3, 0, 0), pointing east.
                flow.add(new Vector(face.getModX(), 0, face.getModZ()).multiply(sideLevel - level));
            }
        }
        // Normalized to unit length. A zero vector is returned as it is, because normalizing it
        // would divide by zero.
        return flow.lengthSquared() > 0 ? flow.normalize() : flow;
    }

    private static int getLevel(Block block) {
        if (!MaterialUtil.LIQUID.contains(block.getType())) {
            return -1;
        }
        // Falling liquid (data 8 and up) counts as level 0, the same as a source.
        return block.getData() >= 8 ? 0 : block.getData();
    }

    @Override
    public void sendBlockChange(Player player, Location location, Material material, byte data) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(new PacketPlayOutBlockChange(new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ()), material, data));
    }

    /**
     * Shows the player the block as the server has it.
     */
    @Override
    public void updateBlock(Player player, Block block) {
        // Sends the server's current type and data, undoing an earlier client-only
        // sendBlockChange.
        sendBlockChange(player, block.getLocation(), block.getType(), block.getData());
    }

    @Override
    public void pullDown(Player player, float value) {
        // Replaces the whole velocity, so horizontal motion is zeroed as well.
        player.setVelocity(new Vector(0, -value, 0));
    }

    @Override
    public float sin(float value) {
        // Computed in double precision and narrowed to float.
        return (float) Math.sin(value);
    }

    @Override
    public float cos(float value) {
        return (float) Math.cos(value);
    }

    /**
     * Nothing is seen through blocks in 1.8 (glowing came in 1.9).
     */
    @Override
    public boolean isAlwaysVisible(Player player) {
        return false;
    }

    @Override
    public void destroyEntity(Player viewer, int entityId) {
        ((CraftPlayer) viewer).getHandle().playerConnection.sendPacket(new PacketPlayOutEntityDestroy(entityId));
    }

    @Override
    public void showEntity(Player target, Player viewer) {
        // Positions are sent as fixed-point at 32 units per block, floored. Example: x 10.5
        // becomes 336 and x -0.1 becomes -4.
        Location at = target.getLocation();
        ((CraftPlayer) viewer).getHandle().playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn(target.getEntityId(), target.getUniqueId(), (int) Math.floor(at.getX() * 32), (int) Math.floor(at.getY() * 32), (int) Math.floor(at.getZ() * 32)));
    }

    @Override
    public boolean isExempt(Player player) {
        // Allowed flight alone exempts a player, even in survival.
        return player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR || player.getAllowFlight();
    }

    @Override
    public boolean isPhysicsExempt(Player player) {
        return player.isInsideVehicle() || player.isSleeping();
    }

    @Override
    public boolean isUsingItem(Player player) {
        // Reports only Player.isBlocking, so other uses of a held item are not counted.
        return player.isBlocking();
    }

    @Override
    public float getHardness(Block block) {
        // Hardness comes from the material alone, the same for every block of that type.
        return block.getType().getHardness();
    }

    @Override
    public void sendToNms(Object packet) {
        // Changes the packet in place and passes any other packet type through untouched.
        if (packet instanceof PacketPlayInFlying) {
            ((PacketPlayInFlying) packet).f = false;
        }
    }

    // Ordinal lookup tables for switches over NMS enums.
    static final int[] digTypeOrdinals;
    /**
     * When set, each guarded block throws a NullPointerException, which the NoSuchFieldError
     * handlers do not catch, so class initialization fails.
     */
    public static boolean trapFlag;
    /**
     * Indexed by EnumPlayerAction ordinal and read only by the entity-action switch.
     */
    static final int[] playerActionOrdinals;
    /**
     * Indexed by EnumEntityUseAction ordinal and read only by the use-entity switch.
     */
    static final int[] useActionOrdinals;

    /**
     * Each table is sized to the enum's runtime constant count. Unset slots stay 0 and match no
     * case in the switches that read them.
     */
    static
    {
        useActionOrdinals = new int[PacketPlayInUseEntity.EnumEntityUseAction.values().length];
        try
        {
            // Each constant has its own try, so one missing at runtime leaves only its slot at 0
            // while the rest still map.
            useActionOrdinals[PacketPlayInUseEntity.EnumEntityUseAction.ATTACK.ordinal()] = 1;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try
        {
            useActionOrdinals[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT.ordinal()] = 2;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try
        {
            useActionOrdinals[PacketPlayInUseEntity.EnumEntityUseAction.INTERACT_AT.ordinal()] = 3;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        // Dig types map to 1..6 in the order listed, from START_DESTROY_BLOCK as 1 to
        // RELEASE_USE_ITEM as 6.
        digTypeOrdinals = new int[PacketPlayInBlockDig.EnumPlayerDigType.values().length];
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.START_DESTROY_BLOCK.ordinal()] = 1;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.ABORT_DESTROY_BLOCK.ordinal()] = 2;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.STOP_DESTROY_BLOCK.ordinal()] = 3;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ALL_ITEMS.ordinal()] = 4;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try
        {
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.DROP_ITEM.ordinal()] = 5;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try
        {
            // Value 6 is what getInboundEvent turns into a RELEASE_USE_ITEM InteractItemEvent.
            // Values 4 and 5 have no case there.
            digTypeOrdinals[PacketPlayInBlockDig.EnumPlayerDigType.RELEASE_USE_ITEM.ordinal()] = 6;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        // Only the four sneak and sprint actions are mapped, and any other player action reads
        // back as 0.
        playerActionOrdinals = new int[PacketPlayInEntityAction.EnumPlayerAction.values().length];
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SNEAKING.ordinal()] = 1;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SNEAKING.ordinal()] = 2;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
        try
        {
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING.ordinal()] = 3;
            if (trapFlag) {
                throw null;
            }
        }
        catch (NoSuchFieldError noSuchFieldError12) {}
        try
        {
            // Value 4 is the highest case the entity-action switch reads.
            playerActionOrdinals[PacketPlayInEntityAction.EnumPlayerAction.STOP_SPRINTING.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError13) {}
    }
}
