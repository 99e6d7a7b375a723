package xyz.taltefen.horizon.check;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.AbstractMap;

import net.minecraft.server.v1_8_R3.PacketPlayInFlying.PacketPlayInPosition;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityVelocity;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.user.User;

/** The liquid-walk and velocity checks, fed packets through the player's pipeline. */
class LiquidVelocityChecksTest {
    @TempDir
    Path dir;
    private TestHost host;

    @BeforeEach
    void start() throws Exception {
        host = new TestHost(dir);
    }

    /** A move packet; the server then puts the player where it moved, as the host does after the handler. */
    private void move(CraftPlayer player, double x, double y, double z, boolean onGround) {
        player.channel.writeInbound(new PacketPlayInPosition(x, y, z, onGround));
        player.location = new Location(host.server.world, x, y, z);
    }

    /** Behind the hidden action names: the check as loadConfig would set it up. */
    private static Check armed(CheckType type) throws Exception {
        return TestHost.withActions(CheckManager.getCheck(type));
    }

    private static User user(CraftPlayer player) throws Exception {
        return TestHost.settled(player);
    }

    @Test
    void liquidWalkFlagsWalkingOnTheWaterButNotSwimmingInIt() throws Exception {
        // Behind the hidden action names.
        Check liquidWalk = armed(CheckType.LIQUIDWALK);
        // Water two blocks deep where the ground was.
        for (int x = -2; x <= 8; x++) {
            for (int z = -2; z <= 3; z++) {
                host.server.world.setType(x, 62, z, Material.STATIONARY_WATER);
                host.server.world.setType(x, 63, z, Material.STATIONARY_WATER);
            }
        }
        CraftPlayer swimmer = host.standing("swimmer");
        CraftPlayer cheat = host.standing("cheat");
        // The swimmer goes under the surface first; the cheat walks at the surface, only its feet in the water.
        move(swimmer, 0.5, 62.9, 0.5, false);
        for (int i = 1; i <= 12; i++) {
            move(swimmer, 0.5 + 0.25 * i, 62.9, 0.5, false);
            move(cheat, 0.5 + 0.25 * i, 64, 0.5, true);
        }
        assertFalse(liquidWalk.exceedsThreshold(user(swimmer)));
        assertTrue(liquidWalk.exceedsThreshold(user(cheat)));
    }

    /** The knockback the server sends, as its velocity packet goes out through the player's pipeline. */
    private static void knockBack(CraftPlayer player, double x, double y, double z) {
        player.channel.writeOutbound(new PacketPlayOutEntityVelocity(player.getEntityId(), x, y, z));
    }

    /** The velocities the user has not taken were sent a second ago. */
    private static void secondLater(User user) {
        user.velocityHistory.replaceAll(e -> new AbstractMap.SimpleEntry<Vector, Long>(e.getKey(), e.getValue() - 1000L));
    }

    @Test
    void velocityFlagsKnockbackNotTakenButNotKnockbackTaken() throws Exception {
        // Behind the hidden action names.
        Check velocity = armed(CheckType.VELOCITY);
        CraftPlayer taker = host.standing("taker");
        CraftPlayer cheat = host.standing("cheat");
        knockBack(taker, 0.4, 0.36, 0);
        knockBack(cheat, 0.4, 0.36, 0);
        // The taker moves as knocked back; the cheat stands still.
        move(taker, 0.9, 64.36, 0.5, false);
        move(cheat, 0.5, 64, 0.5, true);
        secondLater(user(taker));
        secondLater(user(cheat));
        move(taker, 0.9, 64.36, 0.5, false);
        move(cheat, 0.5, 64, 0.5, true);
        assertFalse(velocity.exceedsThreshold(user(taker)));
        assertTrue(velocity.exceedsThreshold(user(cheat)));
    }
}
