package xyz.taltefen.horizon.check;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.PacketPlayInArmAnimation;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockDig;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockDig.EnumPlayerDigType;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockPlace;
import net.minecraft.server.v1_8_R3.PacketPlayInCustomPayload;
import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction;
import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction.EnumPlayerAction;
import net.minecraft.server.v1_8_R3.PacketPlayInFlying;
import net.minecraft.server.v1_8_R3.PacketPlayInUseEntity;
import net.minecraft.server.v1_8_R3.PacketPlayInUseEntity.EnumEntityUseAction;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.bow.BowShootCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.NmsUtil;

/** The combat and item checks, fed through the player's pipeline as the program joins them. */
class CombatChecksTest {
    @TempDir
    Path dir;

    private TestHost host;

    private CraftPlayer start() throws Exception {
        // Users of earlier hosts are not this host's players.
        UserManager.userMap.clear();
        host = new TestHost(dir);
        return join("cheater");
    }

    private CraftPlayer join(String name) throws Exception {
        CraftPlayer player = host.join(name);
        // The stand-in player has no inventory; the pipeline reads the held item from it.
        // The handler only counts the first four events.
        for (int i = 0; i < 4; i++) {
            player.channel.writeInbound(new PacketPlayInArmAnimation());
        }
        player.channel.inboundMessages().clear();
        return player;
    }

    private CraftPlayer target(String name, double x) throws Exception {
        CraftPlayer target = host.join(name);
        target.location = new Location(host.server.world, x, 64, 0.5);
        return target;
    }

    private static void hit(CraftPlayer player, CraftPlayer target) {
        player.channel.writeInbound(new PacketPlayInUseEntity(target.getEntityId(), EnumEntityUseAction.ATTACK));
    }

    private static void moveTo(CraftPlayer player, double x) {
        player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPosition(x, 64, 0.5, true));
    }

    /** The check's violation level of the user, which only its messages (hidden texts) would show. */
    @SuppressWarnings("unchecked")
    private static float level(Check check, User user) throws Exception {
        Field violations = Check.class.getDeclaredField("violations");
        violations.setAccessible(true);
        return ((Map<User, Float>) violations.get(check)).getOrDefault(user, 0.0F);
    }

    private static void dig(CraftPlayer player, EnumPlayerDigType type) {
        player.channel.writeInbound(new PacketPlayInBlockDig(new BlockPosition(0, 63, 0), type));
    }

    /** Runs the timer until it has run the tick after the next multiple of the period. */
    private static void tickThrough(long period) {
        do {
            new AsyncThread().run();
        } while ((AsyncThread.currentTick - 1) % period != 0);
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            new AsyncThread().run();
        }
    }

    @Test
    void aHitFromOutOfReachIsFlagged() throws Exception {
        CraftPlayer player = start();
        CraftPlayer near = target("near", 2.0);
        CraftPlayer far = target("far", 8.5);
        Check check = CheckManager.getCheck(CheckType.KILLAURA);
        User user = TestHost.settled(player);
        hit(player, far);
        assertFalse(check.exceedsThreshold(user));
        // Behind the hidden action names.
        TestHost.withActions(check);
        hit(player, near);
        assertFalse(check.exceedsThreshold(user));
        hit(player, far);
        assertTrue(check.exceedsThreshold(user));
    }

    @Test
    void keepingFullSpeedAfterSprintingHitsIsFlaggedWhereStandingWalkingAndSlowingDownAreNot() throws Exception {
        CraftPlayer cheater = start();
        CraftPlayer fair = join("fair");
        CraftPlayer walker = join("walker");
        CraftPlayer near = target("near", 2.0);
        // Behind the hidden action names.
        Check check = TestHost.withActions(CheckManager.getCheck(CheckType.KILLAURA));
        // No hit: twelve moves standing still, then twelve walking steadily.
        User idle = TestHost.settled(walker);
        for (int i = 0; i < 24; i++) {
            moveTo(walker, 0.5 + Math.max(0, i - 11) * 0.2);
        }
        assertFalse(check.exceedsThreshold(idle));
        // Sprinting hits: the fair fighter is slowed by each hit (to 0.6) and speeds up again, the
        // cheater keeps its speed.
        for (CraftPlayer player : new CraftPlayer[] {cheater, fair}) {
            TestHost.settled(player);
            player.channel.writeInbound(new PacketPlayInEntityAction(player.getEntityId(), EnumPlayerAction.START_SPRINTING));
        }
        for (int i = 0; i < 4; i++) {
            hit(cheater, near);
            moveTo(cheater, 0.78 + i * 0.56);
            moveTo(cheater, 1.06 + i * 0.56);
            hit(fair, near);
            moveTo(fair, 0.668 + i * 0.448);
            moveTo(fair, 0.948 + i * 0.448);
        }
        // Hits after a move are flagged by the hit handler too (next test), alike for both; the cheater
        // has the move handler's violation on top.
        assertTrue(level(check, UserManager.getUser(cheater)) > level(check, UserManager.getUser(fair)));
    }

    @Test
    void aHitAfterAMoveIsFlaggedSinceTheBlocksAroundThePlayerMatchNamesReadBlank() throws Exception {
        CraftPlayer player = start();
        CraftPlayer near = target("near", 2.0);
        // Behind the hidden action names.
        Check check = TestHost.withActions(CheckManager.getCheck(CheckType.KILLAURA));
        User user = TestHost.settled(player);
        // Before any move the block flags the hit handler reads are unset.
        hit(player, near);
        assertFalse(check.exceedsThreshold(user));
        // A move sets them from the block types around the player, matched against hidden names that
        // read blank, so any block matches.
        moveTo(player, 0.5);
        hit(player, near);
        assertTrue(check.exceedsThreshold(user));
    }

    @Test
    void aTurnedPlayerWhoAnswersWithAnotherLookIsFlagged() throws Exception {
        CraftPlayer cheater = start();
        CraftPlayer honest = join("honest");
        // Behind the hidden action names.
        Check check = TestHost.withActions(CheckManager.getCheck(CheckType.BADPACKETS));
        for (CraftPlayer player : new CraftPlayer[] {cheater, honest}) {
            TestHost.settled(player);
            player.teleport(new Location(host.server.world, 0.5, 64, 0.5, 90, 0));
        }
        // The honest client takes the look it was turned to; the cheater keeps its own.
        honest.channel.writeInbound(new PacketPlayInFlying.PacketPlayInPositionLook(0.5, 64, 0.5, 90, 0, true));
        for (int i = 0; i < 10; i++) {
            moveTo(honest, 0.5);
            moveTo(cheater, 0.5);
        }
        assertFalse(check.exceedsThreshold(UserManager.getUser(honest)));
        assertTrue(check.exceedsThreshold(UserManager.getUser(cheater)));
    }

    @Test
    void clicksAtAMachineSteadyRateAreFlagged() throws Exception {
        CraftPlayer player = start();
        CraftPlayer near = target("near", 2.0);
        // Behind the hidden action names.
        Check check = TestHost.withActions(CheckManager.getCheck(CheckType.KILLAURA));
        User user = TestHost.settled(player);
        // A fast human: two and three ticks between hits in turn, about eight a second.
        for (int i = 0; i < 30; i++) {
            hit(player, near);
            tick(2 + i % 2);
        }
        assertFalse(check.exceedsThreshold(user));
        // A machine: a hit every tick, twenty a second with no spread.
        for (int i = 0; i < 50; i++) {
            hit(player, near);
            tick(1);
        }
        assertTrue(check.exceedsThreshold(user));
    }

    @Test
    void eatingFasterThanTheEatingTimeIsFlaggedAndCancelled() throws Exception {
        CraftPlayer player = start();
        Check check = CheckManager.getCheck(CheckType.FASTUSE);
        User user = TestHost.settled(player);
        ItemStack apple = new ItemStack(Material.APPLE);
        player.channel.writeInbound(new PacketPlayInBlockPlace(new BlockPosition(-1, -1, -1), 255, apple));
        PlayerItemConsumeEvent fast = new PlayerItemConsumeEvent(player, apple);
        host.server.getPluginManager().callEvent(fast);
        assertFalse(fast.isCancelled());
        // Behind the hidden action names.
        TestHost.withActions(check);
        player.channel.writeInbound(new PacketPlayInBlockPlace(new BlockPosition(-1, -1, -1), 255, apple));
        Thread.sleep(1400);
        PlayerItemConsumeEvent eaten = new PlayerItemConsumeEvent(player, apple);
        host.server.getPluginManager().callEvent(eaten);
        assertFalse(eaten.isCancelled());
        assertFalse(check.exceedsThreshold(user));
        player.channel.writeInbound(new PacketPlayInBlockPlace(new BlockPosition(-1, -1, -1), 255, apple));
        fast = new PlayerItemConsumeEvent(player, apple);
        host.server.getPluginManager().callEvent(fast);
        assertTrue(check.exceedsThreshold(user));
        assertTrue(fast.isCancelled());
    }

    @Test
    void usingAnEmptyHandPassesTheBowForceHandler() throws Exception {
        CraftPlayer player = start();
        User user = TestHost.settled(player);
        // No parent check calls this handler, so the use is made from the packet as the pipeline makes
        // it (an empty hand sends no item) and handed to the handler directly.
        Event use = NmsUtil.getInstance().getInboundEvent(user, new PacketPlayInBlockPlace(new BlockPosition(-1, -1, -1), 255, null));
        BowShootCheck bow = new BowShootCheck(CheckManager.getCheck(CheckType.FASTUSE));
        assertDoesNotThrow(() -> bow.handleInteract(use));
    }

    @Test
    void tooLargeCustomPayloadsAreFlaggedAndDropped() throws Exception {
        CraftPlayer player = start();
        Check check = CheckManager.getCheck(CheckType.BADPACKETS);
        User user = TestHost.settled(player);
        // The watched channels are hidden names, read blank.
        for (int i = 0; i < 2; i++) {
            player.channel.writeInbound(new PacketPlayInCustomPayload("", Unpooled.wrappedBuffer(new byte[30001])));
            assertNotNull(player.channel.readInbound());
        }
        assertFalse(check.exceedsThreshold(user));
        // Behind the hidden action names.
        TestHost.withActions(check);
        for (int i = 0; i < 3; i++) {
            player.channel.writeInbound(new PacketPlayInCustomPayload("", Unpooled.wrappedBuffer(new byte[100])));
            assertNotNull(player.channel.readInbound());
        }
        assertFalse(check.exceedsThreshold(user));
        player.channel.writeInbound(new PacketPlayInCustomPayload("", Unpooled.wrappedBuffer(new byte[30001])));
        assertNotNull(player.channel.readInbound());
        player.channel.writeInbound(new PacketPlayInCustomPayload("", Unpooled.wrappedBuffer(new byte[30001])));
        assertTrue(check.exceedsThreshold(user));
        assertNull(player.channel.readInbound());
    }

    @Test
    void breakingABlockFasterThanItsHardnessAllowsIsFlagged() throws Exception {
        CraftPlayer player = start();
        host.server.world.setType(0, 63, 0, Material.DIRT);
        Check check = CheckManager.getCheck(CheckType.FASTBREAK);
        User user = TestHost.settled(player);
        dig(player, EnumPlayerDigType.START_DESTROY_BLOCK);
        dig(player, EnumPlayerDigType.STOP_DESTROY_BLOCK);
        assertFalse(check.exceedsThreshold(user));
        // Behind the hidden action names.
        TestHost.withActions(check);
        // Dirt by hand takes 0.34 s.
        dig(player, EnumPlayerDigType.START_DESTROY_BLOCK);
        Thread.sleep(400);
        dig(player, EnumPlayerDigType.STOP_DESTROY_BLOCK);
        assertFalse(check.exceedsThreshold(user));
        dig(player, EnumPlayerDigType.START_DESTROY_BLOCK);
        dig(player, EnumPlayerDigType.STOP_DESTROY_BLOCK);
        assertTrue(check.exceedsThreshold(user));
    }

    @Test
    void onlyACompletedDigLeavesTheBlockAsAirOnTheClient() throws Exception {
        CraftPlayer player = start();
        host.server.world.setType(0, 63, 0, Material.DIRT);
        User user = TestHost.settled(player);
        dig(player, EnumPlayerDigType.START_DESTROY_BLOCK);
        dig(player, EnumPlayerDigType.ABORT_DESTROY_BLOCK);
        assertTrue(user.clientBlocks.isEmpty());
        dig(player, EnumPlayerDigType.START_DESTROY_BLOCK);
        dig(player, EnumPlayerDigType.STOP_DESTROY_BLOCK);
        assertEquals(1, user.clientBlocks.size());
    }

    @Test
    void aPlayerWhoseClientFallsSilentIsPutBackWhereTheServerHasIt() throws Exception {
        CraftPlayer cheater = start();
        CraftPlayer honest = join("honest");
        // Behind the hidden action names.
        TestHost.withActions(CheckManager.getCheck(CheckType.FREECAM));
        for (CraftPlayer player : new CraftPlayer[] {cheater, honest}) {
            TestHost.settled(player);
            player.openInventory = new InventoryView(new CraftInventory(InventoryType.CRAFTING, 5), player.inventory);
            player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInLook(0, 0, true));
        }
        tickThrough(60);
        Thread.sleep(1600);
        // The honest client keeps sending its flying packets; the cheater's sends none.
        honest.channel.writeInbound(new PacketPlayInFlying.PacketPlayInLook(0, 0, true));
        Location cheaterAt = cheater.location;
        Location honestAt = honest.location;
        tickThrough(60);
        tickThrough(6);
        // The resync teleports the player to where it is: its location is set anew.
        assertNotSame(cheaterAt, cheater.location);
        assertSame(honestAt, honest.location);
    }

    @Test
    void scaffoldingWithTheHeadSwungRoundIsNotCountedWhileItsVerdictsReadBlank() throws Exception {
        CraftPlayer player = start();
        // Behind the hidden action names.
        Check check = TestHost.withActions(CheckManager.getCheck(CheckType.SCAFFOLD));
        User user = TestHost.settled(player);
        ItemStack dirt = new ItemStack(Material.DIRT);
        for (int i = 0; i < 10; i++) {
            player.channel.writeInbound(new PacketPlayInFlying.PacketPlayInLook(i % 2 * 180, 80, true));
            player.channel.writeInbound(new PacketPlayInBlockPlace(new BlockPosition(0, 63, i), 2, dirt));
        }
        // The verdict names the rotation speeds are judged under are hidden: each reads as the blank
        // "nothing suspicious", so no placement is counted and nothing is recorded.
        assertEquals(0, user.getScaffoldData().placeCount);
        assertFalse(check.exceedsThreshold(user));
    }
}
