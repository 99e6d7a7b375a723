/*
 * Drives the movement checks by writing position and action packets into each player's inbound
 * channel, then asks each check whether the player's violations passed its threshold. A fresh
 * TestHost over a temporary directory is built before every test, so no world, player or check
 * state carries over between tests. Most tests arm a check first through TestHost.withActions and
 * settle each player through TestHost.settled before moving it. Cheating and honest players
 * usually make moves of the same shape side by side, so one assertion pair shows that the check
 * tells them apart.
 */
package xyz.taltefen.horizon.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.Map;

import net.minecraft.server.v1_8_R3.PacketPlayInEntityAction;
import net.minecraft.server.v1_8_R3.PacketPlayInFlying.PacketPlayInPosition;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.VerboseUtil;

/** The movement checks, fed move packets through the player's pipeline. */
class MovementChecksTest {
    /**
     * JUnit injects a new temporary directory for each test; the host keeps its files there.
     */
    @TempDir
    Path dir;
    private TestHost host;

    @BeforeEach
    void start() throws Exception {
        // Runs before every test, so each test starts with its own server, world and players.
        host = new TestHost(dir);
    }

    /**
     * Only writes the packet into the pipeline; it does not set the player's location itself.
     */
    private static void move(CraftPlayer player, double x, double y, double z, boolean onGround) {
        player.channel.writeInbound(new PacketPlayInPosition(x, y, z, onGround));
    }

    /** Behind the hidden action names: the check as loadConfig would set it up. */
    private static Check armed(CheckType type) throws Exception {
        // Returns the same check it was given, so a test can arm it and keep it in one step.
        return TestHost.withActions(CheckManager.getCheck(type));
    }

    private static User user(CraftPlayer player) throws Exception {
        // Used both to set up the user and to fetch it for assertions.
        return TestHost.settled(player);
    }

    /** A settled player who joined up in the air at (0.5, y, 0.5) (handler added as host.join adds it), after the handler's first moves. */
    private CraftPlayer inTheAir(String name, double y) throws Exception {
        CraftPlayer player = host.join(name, new Location(host.server.world, 0.5, y, 0.5));
        // Cleared before settling, so the user starts out airborne rather than on the ground.
        player.onGround = false;
        user(player);
        // Four moves in place at the join point, so the handler's first moves are already behind
        // the player when the test begins.
        for (int i = 0; i < 4; i++) {
            move(player, 0.5, y, 0.5, false);
        }
        return player;
    }

    private static void sprintFast(CraftPlayer player) {
        // Ten grounded steps of 1.5 blocks each along x, from 2.0 to 15.5 at y 64.
        for (int i = 1; i <= 10; i++) {
            move(player, 0.5 + 1.5 * i, 64, 0.5, true);
        }
    }

    @Test
    void asWrittenTheHiddenActionGateStopsAMoveTooFast() throws Exception {
        CraftPlayer player = host.standing("cheat");
        sprintFast(player);
        // SPEED is not armed here, so these far-too-fast moves still leave it under its threshold.
        assertFalse(CheckManager.getCheck(CheckType.SPEED).exceedsThreshold(user(player)));
    }

    @Test
    void speedFlagsAMoveTooFastButNotAWalk() throws Exception {
        Check speed = armed(CheckType.SPEED);
        CraftPlayer walker = host.standing("walker");
        for (int i = 1; i <= 10; i++) {
            // Steps of 0.2 blocks, from x 0.7 to 2.5.
            move(walker, 0.5 + 0.2 * i, 64, 0.5, true);
        }
        CraftPlayer cheat = host.standing("cheat");
        sprintFast(cheat);
        assertFalse(speed.exceedsThreshold(user(walker)));
        assertTrue(speed.exceedsThreshold(user(cheat)));
    }

    @Test
    void flyFlagsAJumpThatRisesTooFarButNotAVanillaJump() throws Exception {
        Check fly = armed(CheckType.FLY);
        CraftPlayer jumper = host.standing("jumper");
        jumper.onGround = false;
        // Rises of 0.42, 0.3332 and 0.2484 blocks per move.
        move(jumper, 0.5, 64.42, 0.5, false);
        move(jumper, 0.5, 64.7532, 0.5, false);
        move(jumper, 0.5, 65.0016, 0.5, false);
        CraftPlayer cheat = host.standing("cheat");
        cheat.onGround = false;
        // The cheat makes the same first and last heights, but its rises are 0.42, 0.331 and
        // 0.2506, so its third rise is larger than the jumper's.
        move(cheat, 0.5, 64.42, 0.5, false);
        move(cheat, 0.5, 64.751, 0.5, false);
        move(cheat, 0.5, 65.0016, 0.5, false);
        assertFalse(fly.exceedsThreshold(user(jumper)));
        assertTrue(fly.exceedsThreshold(user(cheat)));
    }

    @Test
    void flyFlagsAHoverButNotAFallNorWalkingOrStandingOnLevelGround() throws Exception {
        // Behind the hidden action names: the fly check as loadConfig would set it up; users settled.
        Check fly = armed(CheckType.FLY);
        CraftPlayer cheat = inTheAir("cheat", 70);
        CraftPlayer faller = inTheAir("faller", 70);
        CraftPlayer walker = host.standing("walker");
        CraftPlayer stander = host.standing("stander");
        double y = 70;
        double deltaY = 0;
        for (int i = 1; i <= 10; i++) {
            // The cheat stays at y 70, off the ground, while drifting 0.2 blocks per move.
            move(cheat, 0.5 + 0.2 * i, 70, 0.5, false);
            // Each move the fall speed loses 0.08 and is then scaled by 0.98. From rest this gives
            // -0.0784 (y 69.9216), then -0.155232 (y 69.766368).
            deltaY = (deltaY - 0.08) * 0.98;
            y += deltaY;
            move(faller, 0.5, y, 0.5, false);
            move(walker, 0.5 + 0.2 * i, 64, 0.5, true);
            move(stander, 0.5, 64, 0.5, true);
        }
        assertTrue(fly.exceedsThreshold(user(cheat)));
        assertFalse(fly.exceedsThreshold(user(faller)));
        assertFalse(fly.exceedsThreshold(user(walker)));
        assertFalse(fly.exceedsThreshold(user(stander)));
    }

    @Test
    void flyLeavesAPlayerAllowedToFlyHovering() throws Exception {
        // Behind the hidden action names: the fly check as loadConfig would set it up.
        Check fly = armed(CheckType.FLY);
        CraftPlayer flyer = inTheAir("flyer", 70);
        // Set after the player is settled, so the same hover that flags the cheat in the previous
        // test now meets a player allowed to fly.
        flyer.allowFlight = true;
        flyer.flying = true;
        for (int i = 1; i <= 10; i++) {
            move(flyer, 0.5 + 0.2 * i, 70, 0.5, false);
        }
        assertFalse(fly.exceedsThreshold(user(flyer)));
    }

    @Test
    void speedFlagsARiseClaimingGroundButNotASprintJump() throws Exception {
        // Behind the hidden action names: SPEED (its hover part among them) as loadConfig would set it up.
        Check speed = armed(CheckType.SPEED);
        CraftPlayer cheat = host.standing("cheat");
        CraftPlayer jumper = host.standing("jumper");
        jumper.channel.writeInbound(new PacketPlayInEntityAction(jumper.getEntityId(), PacketPlayInEntityAction.EnumPlayerAction.START_SPRINTING));
        double[] jump = {64.42, 64.7532, 65.0013, 65.1661};
        for (int i = 1; i <= 4; i++) {
            // The cheat climbs 0.2 blocks per move, to y 64.8, while still claiming to be on the
            // ground.
            move(cheat, 0.5, 64 + 0.2 * i, 0.5, true);
            // The jumper sprints along the ground in steps of 0.28, reaching x 1.62, before
            // jumping.
            move(jumper, 0.5 + 0.28 * i, 64, 0.5, true);
        }
        jumper.onGround = false;
        for (int i = 0; i < 4; i++) {
            // Airborne steps of 0.3 from x 1.92 to 2.82, following the listed jump heights.
            move(jumper, 1.62 + 0.3 * (i + 1), jump[i], 0.5, false);
        }
        assertTrue(speed.exceedsThreshold(user(cheat)));
        assertFalse(speed.exceedsThreshold(user(jumper)));
    }

    @Test
    void noFallFlagsAFallClaimingGroundButNotAnHonestFall() throws Exception {
        Check noFall = armed(CheckType.NOFALL);
        CraftPlayer faller = host.standing("faller");
        CraftPlayer cheat = host.standing("cheat");
        // Four moves at y 70, 69.5, 69 and 68.5. Because 0.5 steps are exact in binary, the y !=
        // 70 test marks only the first move as off the ground.
        for (double y = 70; y > 68; y -= 0.5) {
            move(faller, 0.5, y, 0.5, false);
            move(cheat, 0.5, y, 0.5, y != 70);
        }
        assertFalse(noFall.exceedsThreshold(user(faller)));
        assertTrue(noFall.exceedsThreshold(user(cheat)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void noFallLeavesAFallClaimingGroundAloneWhereItsActionIsDisabled() throws Exception {
        // Behind the hidden action names: the entry loadConfig would put for the action disabled in the config.
        Check noFall = CheckManager.getCheck(CheckType.NOFALL);
        // The actions map is private to Check, so the test opens it by reflection and writes one
        // name-to-pair entry into it directly.
        Field actions = Check.class.getDeclaredField("actions");
        actions.setAccessible(true);
        ((Map<String, Map.Entry<Boolean, Float>>) actions.get(noFall)).put("", new AbstractMap.SimpleEntry<>(false, 1.0F));
        CraftPlayer cheat = host.standing("cheat");
        for (double y = 70; y > 68; y -= 0.5) {
            move(cheat, 0.5, y, 0.5, y != 70);
        }
        assertFalse(noFall.exceedsThreshold(user(cheat)));
    }

    @Test
    void phaseFlagsAMoveThroughAWallButNotTheSameMoveInTheOpen() throws Exception {
        Check phase = armed(CheckType.PHASE);
        CraftPlayer runner = host.standing("runner");
        // The runner makes its move before any wall exists.
        move(runner, 0.5, 64, 3.5, true);
        CraftPlayer cheat = host.standing("cheat");
        // Two stone blocks at x 0, z 2, rising from y 64, stand between the start at z 0.5 and the
        // end at z 3.5.
        host.server.world.setType(0, 64, 2, Material.STONE);
        host.server.world.setType(0, 65, 2, Material.STONE);
        move(cheat, 0.5, 64, 3.5, true);
        assertFalse(phase.exceedsThreshold(user(runner)));
        assertTrue(phase.exceedsThreshold(user(cheat)));
    }

    @Test
    void phaseAlertsOnceForAClientThatObeysItsDragBack() throws Exception {
        // Behind the hidden action names: PHASE as loadConfig would set it up; its alerts go to the console.
        armed(CheckType.PHASE);
        VerboseUtil.sendConsole = true;
        CraftPlayer cheat = host.standing("cheat");
        host.server.world.setType(0, 64, 2, Material.STONE);
        host.server.world.setType(0, 65, 2, Material.STONE);
        // The count before the move is taken as a baseline, because earlier setup may already have
        // written to the console.
        int alerts = host.server.consoleMessages.size();
        move(cheat, 0.5, 64, 3.5, true);
        assertEquals(alerts + 1, host.server.consoleMessages.size());
        // The drag-back teleport runs on the server's next tick; the client answers from where it was put.
        host.server.getScheduler().tick();
        // The location is read after the scheduler tick, so it is where the drag-back put the
        // player.
        Location back = cheat.getLocation();
        move(cheat, back.getX(), back.getY(), back.getZ(), true);
        // The answering move from that spot raises no second alert.
        assertEquals(alerts + 1, host.server.consoleMessages.size());
    }

    @Test
    void timerFlagsMovesSentTooOftenButNotAtTheNormalRate() throws Exception {
        Check timer = armed(CheckType.TIMER);
        CraftPlayer normal = host.standing("normal");
        CraftPlayer cheat = host.standing("cheat");
        // The window holds 100 moves from the normal client and 200 from the fast one.
        for (int i = 0; i < 200; i++) {
            // The normal client gets a move on the first 100 rounds only, while the fast client
            // moves on all 200.
            if (i < 100) {
                move(normal, 0.5, 64, 0.5, true);
            }
            move(cheat, 0.5, 64, 0.5, true);
        }
        // Seven seconds (the window) have passed since the window opened.
        user(normal).getTimerData().lastTime = System.nanoTime() - 7_000_000_000L;
        // Moving lastTime back by 7,000,000,000 ns (7 s) makes the next move see the whole window
        // as elapsed, so the counts gathered above are judged on that move.
        user(cheat).getTimerData().lastTime = System.nanoTime() - 7_000_000_000L;
        move(normal, 0.5, 64, 0.5, true);
        move(cheat, 0.5, 64, 0.5, true);
        assertFalse(timer.exceedsThreshold(user(normal)));
        assertTrue(timer.exceedsThreshold(user(cheat)));
    }
}
