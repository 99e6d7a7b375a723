package xyz.taltefen.horizon.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.v1_8_R3.PacketPlayInAbilities;
import net.minecraft.server.v1_8_R3.PacketPlayInFlying.PacketPlayInPosition;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.user.User;

/** The rules CheckManager and Check apply around every check. */
class CheckFrameworkTest {
    @TempDir
    Path dir;
    private TestHost host;

    @BeforeEach
    void start() throws Exception {
        host = new TestHost(dir);
    }

    private static void sprintFast(CraftPlayer player) {
        for (int i = 1; i <= 10; i++) {
            player.channel.writeInbound(new PacketPlayInPosition(0.5 + 1.5 * i, 64, 0.5, true));
        }
    }

    @Test
    void thePlayersBypassPermissionSkipsTheCheck() throws Exception {
        // Behind the hidden action names.
        Check speed = TestHost.withActions(CheckManager.getCheck(CheckType.SPEED));
        CraftPlayer player = host.standing("trusted");
        // The permission's prefix is a hidden string (blank); the check's type name follows it.
        player.permissions.add("speed");
        sprintFast(player);
        assertFalse(speed.exceedsThreshold(TestHost.settled(player)));
    }

    @Test
    void anEventACheckCancelsIsNotFinishedNorPassedOn() throws Exception {
        // Behind the hidden action names: FLY cancels an ability packet from a player who may not fly.
        TestHost.withActions(CheckManager.getCheck(CheckType.FLY));
        CraftPlayer player = host.standing("flier");
        User user = TestHost.settled(player);
        boolean[] finished = new boolean[1];
        AbilityEvent event = new AbilityEvent(user) {
            @Override
            public void finish() {
                finished[0] = true;
            }
        };
        CheckManager.handleEvent(event);
        assertTrue(event.isCancelled());
        assertFalse(finished[0]);
        while (player.channel.readInbound() != null) {
            // the moves that passed
        }
        player.channel.writeInbound(new PacketPlayInAbilities());
        assertNull(player.channel.readInbound());

        player.allowFlight = true;
        AbilityEvent allowed = new AbilityEvent(user) {
            @Override
            public void finish() {
                finished[0] = true;
            }
        };
        CheckManager.handleEvent(allowed);
        assertFalse(allowed.isCancelled());
        assertTrue(finished[0]);
    }

    @Test
    void dragSetsThePlayerBackOnTheNextServerTick() throws Exception {
        // Behind the hidden action names: SPEED fails a move too fast with CancelAction.DRAG.
        TestHost.withActions(CheckManager.getCheck(CheckType.SPEED));
        CraftPlayer player = host.standing("cheat");
        Location start = player.getLocation();
        // The server has already carried the player forward; the packets come on a connection thread.
        player.location = new Location(host.server.world, 15.5, 64, 0.5);
        Thread connection = new Thread(() -> sprintFast(player));
        connection.start();
        connection.join();
        assertEquals(15.5, player.getLocation().getX());
        host.server.getScheduler().tick();
        assertEquals(start.getX(), player.getLocation().getX());
        assertEquals(start.getZ(), player.getLocation().getZ());
    }
}
