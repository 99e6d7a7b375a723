/*
 * Tracks which players receive verbose output, by UUID, together with a console flag. isVerbose
 * and isGlobalVerbose do not query state; each flips it and returns the new value.
 */
package xyz.taltefen.horizon.util;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.util.collection.ConcurrentSet;

public class VerboseUtil {

    private static Set<UUID> toggledPlayers;

    /**
     * The result is a copy limited to online players; UUIDs of players who left stay in the set
     * but are not returned.
     */
    public static ImmutableSet<Player> getVerbosePlayers() {
        final Set<Player> set = new HashSet<>();
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (!VerboseUtil.toggledPlayers.contains(player.getUniqueId())) {
                continue;
            }
            set.add(player);
        }
        return ImmutableSet.copyOf(set);
    }

    /**
     * For example, a first call adds the UUID and returns true, and a second call removes it and
     * returns false.
     */
    public static boolean isVerbose(final Player player) {
        final UUID uniqueId = player.getUniqueId();
        if (VerboseUtil.toggledPlayers.contains(uniqueId)) {
            VerboseUtil.toggledPlayers.remove(uniqueId);
            return false;
        }
        VerboseUtil.toggledPlayers.add(uniqueId);
        return true;
    }

    public static boolean isGlobalVerbose() {
        if (VerboseUtil.sendConsole) {
            return VerboseUtil.sendConsole = false;
        }
        return VerboseUtil.sendConsole = true;
    }

    /**
     * Returns the live set, so a caller's changes alter who is verbose.
     */
    public static Set<UUID> getToggledUuids() {
        return VerboseUtil.toggledPlayers;
    }

    public static boolean sendConsole = false;

    static {
        VerboseUtil.toggledPlayers = new ConcurrentSet<UUID>();
    }
}
