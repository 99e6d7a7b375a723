package xyz.taltefen.horizon.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.DataWatcher;
import net.minecraft.server.v1_8_R3.PacketPlayOutBlockChange;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntity;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.VersionUtil;

class VisibilityChecksTest {
    @TempDir
    Path dir;

    private TestHost start() throws Exception {
        TestHost host = new TestHost(dir);
        return host;
    }

    /** A stone wall across x, from the ground up six blocks, z -6..6 (or air where it stood). */
    private static void wall(CraftWorld world, int x, Material type) {
        for (int y = 64; y < 70; y++) {
            for (int z = -6; z <= 6; z++) {
                world.setType(x, y, z, type);
            }
        }
    }

    /** What went out through the player's pipeline since the last call. */
    private static List<Object> sent(CraftPlayer player) {
        List<Object> packets = new ArrayList<>();
        for (Object packet; (packet = player.channel.readOutbound()) != null; ) {
            packets.add(packet);
        }
        return packets;
    }

    // The ESP check's tick, as SyncThread calls it; its interval reads the default 3.
    private static void tick(Check esp, long tick) {
        esp.onTickDelay(tick);
    }

    @Test
    void aPlayerBehindAWallIsHiddenAndShownAgainInSight() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("espViewer");
        CraftPlayer target = host.join("espTarget");
        target.location = new Location(host.server.world, 20.5, 64, 0.5);
        wall(host.server.world, 10, Material.STONE);
        Check esp = CheckManager.getCheck(CheckType.ESP);
        tick(esp, 0);
        // With its action names blank, the check is off.
        assertTrue(sent(viewer).isEmpty());
        // Behind the hidden action names.
        TestHost.withActions(esp);
        tick(esp, 3);
        List<Object> hidden = sent(viewer);
        assertEquals(1, hidden.size());
        assertEquals(target.getEntityId(), ((PacketPlayOutEntityDestroy) hidden.get(0)).a[0]);
        // While hidden, the target's moves do not reach the viewer.
        viewer.channel.writeOutbound(new PacketPlayOutEntity(target.getEntityId()));
        assertTrue(sent(viewer).isEmpty());

        wall(host.server.world, 10, Material.AIR);
        tick(esp, 6);
        List<Object> shown = sent(viewer);
        assertEquals(1, shown.size());
        assertEquals(target.getEntityId(), ((PacketPlayOutNamedEntitySpawn) shown.get(0)).a);
        viewer.channel.writeOutbound(new PacketPlayOutEntity(target.getEntityId()));
        assertEquals(1, sent(viewer).size());
    }

    @Test
    void aPlayerWithinEightBlocksStaysShownBehindAWall() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("nearViewer");
        CraftPlayer target = host.join("nearTarget");
        target.location = new Location(host.server.world, 6.5, 64, 0.5);
        wall(host.server.world, 3, Material.STONE);
        // Behind the hidden action names.
        tick(TestHost.withActions(CheckManager.getCheck(CheckType.ESP)), 0);
        assertTrue(sent(viewer).isEmpty());
    }

    @Test
    void aChestOutOfSightIsSentAsAirAndAsChestInSight() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("chestViewer");
        host.server.world.setType(20, 64, 0, Material.CHEST);
        wall(host.server.world, 10, Material.STONE);
        // Behind the hidden action names.
        Check esp = TestHost.withActions(CheckManager.getCheck(CheckType.ESP));
        tick(esp, 0);
        PacketPlayOutBlockChange hidden = (PacketPlayOutBlockChange) sent(viewer).get(0);
        assertEquals(List.of(20, 64, 0), List.of(hidden.a.getX(), hidden.a.getY(), hidden.a.getZ()));
        assertSame(Material.AIR, hidden.block);

        wall(host.server.world, 10, Material.AIR);
        tick(esp, 3);
        assertSame(Material.CHEST, ((PacketPlayOutBlockChange) sent(viewer).get(0)).block);
    }

    @Test
    void chestsInTheLastChunkRowsOnThePlusSideAreScanned() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("edgeViewer");
        // The scan's last chunk rows on the + side, within the 80 blocks: chunk (0, 5) in sight, chunk
        // (5, 0) behind the wall.
        host.server.world.setType(0, 64, 80, Material.CHEST);
        host.server.world.setType(80, 64, 0, Material.CHEST);
        wall(host.server.world, 10, Material.STONE);
        // Behind the hidden action names.
        tick(TestHost.withActions(CheckManager.getCheck(CheckType.ESP)), 0);
        List<Object> sent = sent(viewer);
        assertSame(Material.CHEST, ((PacketPlayOutBlockChange) sent.get(0)).block);
        assertSame(Material.AIR, ((PacketPlayOutBlockChange) sent.get(1)).block);
    }

    @Test
    void aHiddenPlayersSpawnIsHeldBackUntilTheViewerLeaves() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("spawnViewer");
        CraftPlayer target = host.join("spawnTarget");
        target.location = new Location(host.server.world, 20.5, 64, 0.5);
        wall(host.server.world, 10, Material.STONE);
        // Behind the hidden action names.
        tick(TestHost.withActions(CheckManager.getCheck(CheckType.ESP)), 0);
        sent(viewer);
        PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(target.getEntityId(), target.getUniqueId(), 656, 2048, 16);
        viewer.channel.writeOutbound(spawn);
        assertTrue(sent(viewer).isEmpty());
        // Quitting drops the viewer's hidden pairs: what still passes its (stand-in) connection goes out.
        host.server.quit(viewer);
        viewer.channel.writeOutbound(spawn);
        assertEquals(List.of(spawn), sent(viewer));
    }

    @Test
    void aViewerWithTwoHiddenPlayersQuitsAndItsPairsAreDropped() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("twoViewer");
        CraftPlayer first = host.join("twoFirst", new Location(host.server.world, 20.5, 64, 0.5));
        CraftPlayer second = host.join("twoSecond", new Location(host.server.world, 20.5, 64, 3.5));
        wall(host.server.world, 10, Material.STONE);
        // Behind the hidden action names.
        tick(TestHost.withActions(CheckManager.getCheck(CheckType.ESP)), 0);
        assertEquals(2, sent(viewer).size());
        host.server.quit(viewer);
        viewer.channel.writeOutbound(new PacketPlayOutEntity(first.getEntityId()));
        viewer.channel.writeOutbound(new PacketPlayOutEntity(second.getEntityId()));
        assertEquals(2, sent(viewer).size());
    }

    @Test
    void aViewerWhoTurnsSpectatorSeesTheHiddenPlayerMoveAgain() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("spectatorViewer");
        CraftPlayer target = host.join("spectatorTarget", new Location(host.server.world, 20.5, 64, 0.5));
        wall(host.server.world, 10, Material.STONE);
        // Behind the hidden action names.
        Check esp = TestHost.withActions(CheckManager.getCheck(CheckType.ESP));
        tick(esp, 0);
        sent(viewer);
        viewer.gameMode = GameMode.SPECTATOR;
        tick(esp, 3);
        viewer.channel.writeOutbound(new PacketPlayOutEntity(target.getEntityId()));
        assertEquals(1, sent(viewer).size());
    }

    @Test
    void aChestWithinEightBlocksIsSentAsItIsBehindAWall() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("nearChestViewer");
        host.server.world.setType(5, 64, 0, Material.CHEST);
        wall(host.server.world, 3, Material.STONE);
        // Behind the hidden action names.
        tick(TestHost.withActions(CheckManager.getCheck(CheckType.ESP)), 0);
        assertSame(Material.CHEST, ((PacketPlayOutBlockChange) sent(viewer).get(0)).block);
    }

    @Test
    void theHealthOfAnotherPlayerInOutgoingMetadataIsSentAsFull() throws Exception {
        TestHost host = start();
        CraftPlayer viewer = host.join("healthViewer");
        CraftPlayer target = host.join("healthTarget");
        List<DataWatcher.WatchableObject> values = List.of(new DataWatcher.WatchableObject(0, 0, (byte) 0),
                new DataWatcher.WatchableObject(3, 6, 7.5F));
        PacketPlayOutEntityMetadata metadata = new PacketPlayOutEntityMetadata(target.getEntityId(), values);
        viewer.channel.writeOutbound(metadata);
        // With its action names blank, the packet goes out as it is.
        assertSame(metadata, sent(viewer).get(0));

        // The counter as the program starts it (events handled before raise it): at 0, handle cast the
        // metadata event to an equipment event.
        VersionUtil.setState(0);
        // Behind the hidden action names.
        TestHost.withActions(CheckManager.getCheck(CheckType.HEALTHTAG));
        viewer.channel.writeOutbound(metadata);
        PacketPlayOutEntityMetadata out = (PacketPlayOutEntityMetadata) sent(viewer).get(0);
        assertEquals(target.getEntityId(), out.a);
        assertSame(values.get(0), out.b.get(0));
        assertEquals(List.of(6, 20.0F), List.of(out.b.get(1).a(), out.b.get(1).b()));
        // The viewer's own health is left as it is.
        PacketPlayOutEntityMetadata own = new PacketPlayOutEntityMetadata(viewer.getEntityId(), values);
        viewer.channel.writeOutbound(own);
        assertEquals(7.5F, ((PacketPlayOutEntityMetadata) sent(viewer).get(0)).b.get(1).b());
    }

    @Test
    void afterAMovementCheckFailsTheBlocksAroundThePlayerAreSentAgain() throws Exception {
        TestHost host = start();
        CraftPlayer player = host.join("ghostPlayer");
        User user = TestHost.settled(player);
        // Behind the hidden action names of the fly check (for fail) and of the ghost-block check.
        Check fly = TestHost.withActions(CheckManager.getCheck(CheckType.FLY));
        TestHost.withActions(CheckManager.getCheck(CheckType.GHOSTBLOCK));
        fly.fail(new MoveEvent(user, player.getLocation(), true, false, false, null), user, "", CancelAction.NOTHING, 1.0F);
        List<Object> resent = sent(player);
        // The stone under the player's box grown by half a block: x and z -1..1 at y 63.
        assertEquals(9, resent.size());
        for (Object packet : resent) {
            PacketPlayOutBlockChange change = (PacketPlayOutBlockChange) packet;
            assertEquals(63, change.a.getY());
            assertSame(Material.STONE, change.block);
        }
        // Once a second at most.
        fly.fail(new MoveEvent(user, player.getLocation(), true, false, false, null), user, "", CancelAction.NOTHING, 1.0F);
        assertTrue(sent(player).isEmpty());
    }

    @Test
    void aFailureOfACheckThatIsNoMovementCheckSendsNoBlocks() throws Exception {
        TestHost host = start();
        CraftPlayer player = host.join("ghostFighter");
        User user = TestHost.settled(player);
        // Behind the hidden action names of the kill-aura check (for fail) and of the ghost-block check.
        Check killAura = TestHost.withActions(CheckManager.getCheck(CheckType.KILLAURA));
        TestHost.withActions(CheckManager.getCheck(CheckType.GHOSTBLOCK));
        killAura.fail(new MoveEvent(user, player.getLocation(), true, false, false, null), user, "", CancelAction.NOTHING, 1.0F);
        assertNull(player.channel.readOutbound());
    }
}
