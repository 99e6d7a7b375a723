/*
 * Drives a fake player entity that exists only on one player's client: every packet goes through
 * that player's own connection, and nothing is added to the server world. spawn must run first,
 * because it creates the EntityPlayer stored in entity. After that, swingArm, showToPlayers and
 * teleportAndLook send animation, visibility and movement packets for that stored entity.
 */
package xyz.taltefen.horizon.nms.v1_8_R3;

import com.mojang.authlib.GameProfile;

import java.math.BigDecimal;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.PacketPlayOutAnimation;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntity;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.util.MathUtil;

public class Bot_v1_8_R3 {

    public static boolean trapFlag;
    /**
     * Null until spawn runs. swingArm, showToPlayers and teleportAndLook all send packets about
     * it, so they need spawn first.
     */
    private EntityPlayer entity;
    private final Player player;
    private final PlayerConnection connection;

    public Bot_v1_8_R3(final Player player) {
        this.player = player;
        // Taken once from the player's NMS handle. Every packet in this class goes only to this
        // one client.
        this.connection = ((CraftPlayer)player).getHandle().playerConnection;
    }

    public void swingArm() {
        // Animation id 0 is the arm-swing animation in this protocol.
        this.connection.sendPacket(new PacketPlayOutAnimation(this.entity, 0));
    }

    public void showToPlayers() {
        // Re-adds the player-info entry that spawn removed. Clearing the invisible flag then takes
        // effect on the client only through the metadata packet that follows.
        this.connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, new EntityPlayer[] { this.entity }));
        this.entity.setInvisible(false);
        this.connection.sendPacket(new PacketPlayOutEntityMetadata(this.entity.getId(), this.entity.getDataWatcher(), false));
    }

    public void teleportAndLook() {
        // Uses the location getBehind returns for the player's position at distance 4.0, raised 3
        // blocks.
        Location loc = MathUtil.getBehind(this.player.getLocation(), 4.0);
        loc.add(0.0, 3.0, 0.0);
        this.entity.setLocation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
        this.entity.onGround = true;
        this.connection.sendPacket(new PacketPlayOutEntityTeleport(this.entity));
        byte yaw = MathUtil.packToByte(this.player.getLocation().getYaw());
        // Math.random() * 90 + 90 lies in [90, 180), rounded to 6 places with mode 4 (half up).
        // byteValue keeps the low 8 bits, so 100 stays 100 but 150 becomes -106.
        byte pitch = new BigDecimal(Math.random() * 90.0 + 90.0).setScale(6, 4).byteValue();
        // The yaw is the player's own current yaw, so the look packet sets the entity's yaw to
        // match the player's direction.
        this.connection.sendPacket(new PacketPlayOutEntity.PacketPlayOutEntityLook(this.entity.getId(), yaw, pitch, true));
    }

    public void spawn(final Location location) {
        final MinecraftServer server = ((CraftServer)Bukkit.getServer()).getServer();
        final WorldServer world = ((CraftWorld)this.player.getWorld()).getHandle();
        // A random UUID and a generated name give each spawned entity a fresh profile. The entity
        // is built against the player's world but never added to it.
        final EntityPlayer entity = new EntityPlayer(server, world, new GameProfile(UUID.randomUUID(), MathUtil.randomString()), new PlayerInteractManager(world));
        // Starts 10 blocks behind the given location, as getBehind computes it, and 10 blocks up.
        // It is also invisible, so the entity is out of the way until showToPlayers or
        // teleportAndLook run.
        Location loc = MathUtil.getBehind(location, 10.0);
        loc.add(0.0, 10.0, 0.0);
        entity.setLocation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
        entity.setInvisible(true);
        // The client must know the profile from a player-info entry before it can spawn a named
        // entity. Removing the entry right after the spawn packet leaves the entity in the world
        // but takes it off the player list.
        this.connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, new EntityPlayer[] { entity }));
        this.connection.sendPacket(new PacketPlayOutNamedEntitySpawn(entity));
        this.connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, new EntityPlayer[] { entity }));
        // Stored only after all packets are sent. A failure part-way through leaves the previous
        // entity in place.
        this.entity = entity;
    }

}
