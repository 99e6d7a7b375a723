package xyz.taltefen.horizon.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.PacketPlayInFlying;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerInvClickEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;

/** Player activity (joins, packets, Bukkit events, quits, ticks) reaches the checks. */
class PlayerActivityTest {
    @TempDir
    Path dir;

    private TestHost host;
    private Probe probe;

    @BeforeEach
    void start() throws Exception {
        // The host comes first: Probe's constructor puts itself into whatever map
        // CheckManager.getChecks returns at that moment, so it lands in the map this host's start
        // left in place.
        host = new TestHost(dir);
        probe = new Probe();
    }

    @Test
    void aJoinedPlayersPipelineHoldsTheHandlerWhichGivesItsUser() throws Exception {
        // onPlayerJoin injects by the server version, which reads as unknown: a plain join gets nothing.
        CraftPlayer plain = host.server.join("plain", new Location(host.server.world, 0.5, 64, 0.5));
        // server.join alone yields no handler and no User; only host.join's players get both.
        assertNull(plain.channel.pipeline().get(ChannelHandler.class));
        assertNull(UserManager.getUser(plain));

        CraftPlayer player = host.join("alex");
        assertNotNull(player.channel.pipeline().get(ChannelHandler.class));
        User user = UserManager.getUser(player);
        assertSame(player, user.getPlayer());
        // The User starts from the join location, so later moves are measured from the spawn
        // point.
        assertEquals(player.getLocation(), user.previousLocation);
    }

    @Test
    void aMovementPacketReachesTheChecksAndMovesTheUser() throws Exception {
        CraftPlayer player = host.join("alex");
        User user = UserManager.getUser(player);
        // The first four packets only count ticks (see the next test), so they are spent here
        // before the packet under test.
        countTicks(player);

        PacketPlayInFlying packet = new PacketPlayInFlying.PacketPlayInPosition(1.5, 64, 0.5, true);
        player.channel.writeInbound(packet);

        assertSame(packet, player.channel.readInbound());
        MoveEvent event = (MoveEvent) probe.events.get(0);
        assertSame(user, event.getUser());
        // Spawn x is 0.5 and the packet sets x to 1.5, so the velocity's x is 1.5 - 0.5 = 1.0.
        assertEquals(1.5, user.previousLocation.getX());
        assertEquals(user.previousLocation, user.lastLocation);
        assertTrue(user.wasOnGround);
        assertEquals(1.0, user.velocity.getX());
    }

    @Test
    void theFirstFourEventsOnlyCountTicks() throws Exception {
        CraftPlayer player = host.join("alex");
        User user = UserManager.getUser(player);
        Location spawn = player.getLocation();

        for (int i = 0; i < 4; i++) {
            player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(1.5 + i, 64, 0.5, true));
        }

        // All four position packets only raise ticks to 4: no event reaches Probe and the location
        // stays at spawn, yet each packet is still passed on.
        assertEquals(4, user.ticks);
        assertTrue(probe.events.isEmpty());
        assertEquals(spawn, user.previousLocation);
        for (int i = 0; i < 4; i++) {
            assertNotNull(player.channel.readInbound());
        }
    }

    @Test
    void aCancelledEventsPacketIsDropped() throws Exception {
        CraftPlayer player = host.join("alex");
        User user = UserManager.getUser(player);
        countTicks(player);

        // The event cancels itself: a position beyond the world's bounds goes to no check.
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(3.0E9, 64, 0.5, true));
        // Dropped, and the user's location keeps its spawn x of 0.5.
        assertNull(player.channel.readInbound());
        assertTrue(probe.events.isEmpty());
        assertEquals(0.5, user.previousLocation.getX());

        // A check cancels it.
        probe.cancel = true;
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(1.5, 64, 0.5, true));
        assertNull(player.channel.readInbound());
        // A cancel from a check also drops the packet and leaves the location unmoved, so the
        // location updates only for packets no check cancelled.
        assertEquals(0.5, user.previousLocation.getX());
    }

    @Test
    void aJumpFromTheGroundIsNotOnGroundAndTheSetbackSpotWaitsOneAndAHalfSeconds() throws Exception {
        CraftPlayer player = host.join("alex");
        User user = UserManager.getUser(player);
        countTicks(player);

        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(1.5, 64, 0.5, true));
        assertTrue(user.wasOnGround);
        // An on-ground move also sets the setback spot, here lastLocation at x 1.5.
        assertEquals(1.5, user.lastLocation.getX());

        // Rising by a jump's 0.42 while claiming the ground: taken as off the ground.
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(1.5, 64.42, 0.5, true));
        assertFalse(user.wasOnGround);
        assertEquals(64.42, user.previousLocation.getY());

        // Back on the ground within 1.5 s of the last setback spot: the spot stays.
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(2.5, 64, 0.5, true));
        assertTrue(user.wasOnGround);
        assertEquals(2.5, user.previousLocation.getX());
        // x 1.5 → 1.5 in the air → 2.5 on the ground: previousLocation follows each move, but
        // lastLocation keeps 1.5 because the last spot was set within 1.5 s.
        assertEquals(1.5, user.lastLocation.getX());
    }

    @Test
    void anInventoryClickReachesTheChecksAndTheirCancelIsCopiedBack() throws Exception {
        CraftPlayer player = host.join("alex");
        // Behind the hidden action name: the CHESTSTEALER check hands the click to its processor.
        TestHost.withActions(CheckManager.getCheck(CheckType.CHESTSTEALER));
        // Probe cancels the wrapped event; the assertion on click shows the cancel reaching the
        // Bukkit event.
        probe.cancel = true;

        // Slot 7 and PICKUP_ALL are checked on the wrapped event, to show both fields are copied
        // across.
        InventoryClickEvent click = new InventoryClickEvent(player, null, InventoryAction.PICKUP_ALL,
                InventoryType.SlotType.CONTAINER, null, 7);
        host.server.getPluginManager().callEvent(click);

        PlayerInvClickEvent event = (PlayerInvClickEvent) probe.events.get(0);
        assertSame(UserManager.getUser(player), event.getUser());
        assertEquals(InventoryAction.PICKUP_ALL, event.getAction());
        assertEquals(7, event.getSlot());
        assertTrue(click.isCancelled());

        // A player without a user: nothing reaches the checks.
        CraftPlayer plain = host.server.join("plain", new Location(host.server.world, 0.5, 64, 0.5));
        InventoryClickEvent other = new InventoryClickEvent(plain, null, InventoryAction.PICKUP_ALL,
                InventoryType.SlotType.CONTAINER, null, 7);
        host.server.getPluginManager().callEvent(other);
        // Still only the first click: a player without a User is skipped before any wrapping.
        assertEquals(1, probe.events.size());
        assertFalse(other.isCancelled());
    }

    @Test
    void aGlideToggleThroughThePluginManagerGivesTheFlightAbility() throws Exception {
        CraftPlayer player = host.join("alex");
        User user = UserManager.getUser(player);
        // No glide toggle has been seen yet, so the user has no flight ability.
        assertFalse(user.hasFlightAbility());

        // EventListenerV1_9 is package-private; the server calls its public handler all the same.
        host.server.getPluginManager().callEvent(new EntityToggleGlideEvent(player, true));
        assertTrue(user.hasFlightAbility());
    }

    @Test
    void aPistonPushMarksEveryPlayerItReaches() throws Exception {
        User alex = UserManager.getUser(host.join("alex"));
        // alex at spawn (z 0.5) and bea at z 0.9 both stand near the block at z 2 that the piston
        // at z 3 pushes north.
        User bea = UserManager.getUser(host.join("bea", new Location(host.server.world, 0.5, 64, 0.9)));
        host.server.world.setType(0, 64, 2, Material.STONE);
        Block pushed = host.server.world.getBlockAt(0, 64, 2);

        host.server.getPluginManager().callEvent(new BlockPistonExtendEvent(
                host.server.world.getBlockAt(0, 64, 3), BlockFace.NORTH, List.of(pushed)));

        // Each nearby player's User is marked by the push, so both report it within the window.
        assertTrue(alex.isWithin(1, 1000L));
        assertTrue(bea.isWithin(1, 1000L));
    }

    @Test
    void quittingRemovesTheUserAfterEachChecksOnUuid() throws Exception {
        CraftPlayer player = host.join("alex");
        CraftPlayer other = host.join("bea");

        // Quitting calls each check's onUuid before the User is dropped.
        host.server.quit(player);

        assertEquals(List.of(player.getUniqueId()), probe.uuids);
        // True only if the User still existed when onUuid ran, which shows the order.
        assertTrue(probe.userPresentAtUuid);
        assertNull(UserManager.getUser(player));

        // The checks go on for those who stay.
        countTicks(other);
        other.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(1.5, 64, 0.5, true));
        // Moving from x 0.5 to 1.5 still updates bea, so the quit removed only alex's User.
        assertEquals(1.5, UserManager.getUser(other).previousLocation.getX());
    }

    @Test
    void theThreadsCallEachChecksTickMethods() {
        // currentTick is static and other tests may have moved it, so the expected ticks are taken
        // relative to its value now.
        long tick = AsyncThread.currentTick;
        AsyncThread async = new AsyncThread();
        async.run();
        async.run();
        // Each run hands the current tick to the checks and then adds one: t, then t + 1, leaving
        // t + 2.
        assertEquals(List.of(tick, tick + 1), probe.ticks);
        assertEquals(tick + 2, AsyncThread.currentTick);

        SyncThread sync = new SyncThread();
        sync.run();
        sync.run();
        // The sync thread passes 0 and then 1 on its first two runs.
        assertEquals(List.of(0L, 1L), probe.delays);
    }

    /** Four look packets: the handler counts them as the user's first ticks. */
    private static void countTicks(CraftPlayer player) {
        for (int i = 0; i < 4; i++) {
            // Look packets carry no position, so the user's location stays at spawn while ticks
            // are counted.
            player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInLook(0F, 0F, true));
        }
        // The four look packets are drained so that the next readInbound sees only the packet
        // under test.
        while (player.channel.readInbound() != null) {
            // passed on
        }
    }

    /**
     * A check beside the program's parent checks, under a type none of them takes: records what
     * reaches it and, when told, cancels it.
     */
    private static final class Probe extends Check {
        /**
         * Every event that reaches handle, in order, whether or not it was cancelled.
         */
        final List<Event> events = new ArrayList<>();
        final List<Long> ticks = new ArrayList<>();
        final List<Long> delays = new ArrayList<>();
        final List<UUID> uuids = new ArrayList<>();
        /**
         * Records whether the User could still be found by UUID when onUuid ran.
         */
        boolean userPresentAtUuid;
        /**
         * When set, every event that reaches handle is cancelled.
         */
        boolean cancel;

        Probe() {
            // put replaces any entry already under this type, so only this Probe answers for it
            // during the test.
            super(CheckType.ANTIKNOCKBACK, 1.0F);
            CheckManager.getChecks().put(getType(), this);
        }

        @Override
        public void handle(Event event) {
            events.add(event);
            if (cancel) {
                event.setCancelled(true);
            }
        }

        @Override
        public void onTick(long tick) {
            ticks.add(tick);
        }

        @Override
        public void onTickDelay(long delay) {
            delays.add(delay);
        }

        @Override
        public void onUuid(UUID uuid) {
            uuids.add(uuid);
            // Looked up at call time, to tell whether onUuid runs before or after the User is
            // removed.
            userPresentAtUuid = UserManager.getUserByUuid(uuid) != null;
        }
    }
}
