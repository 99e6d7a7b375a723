package xyz.taltefen.horizon.util;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.util.concurrent.ConcurrentSet;

public class AlertToggle {

    private static Set<UUID> toggledPlayers;

    public static ImmutableSet<Player> getToggledPlayers() {
        final Set<Player> set = new HashSet<>();
        for (final Player player : Bukkit.getOnlinePlayers()) {
            if (!AlertToggle.toggledPlayers.contains(player.getUniqueId())) {
                continue;
            }
            set.add(player);
        }
        return ImmutableSet.copyOf(set);
    }

    public static boolean toggle(final Player player) {
        final UUID uniqueId = player.getUniqueId();
        if (AlertToggle.toggledPlayers.contains(uniqueId)) {
            AlertToggle.toggledPlayers.remove(uniqueId);
            return false;
        }
        AlertToggle.toggledPlayers.add(uniqueId);
        return true;
    }

    public static boolean toggleSendConsole() {
        if (AlertToggle.sendConsole) {
            return AlertToggle.sendConsole = false;
        }
        return AlertToggle.sendConsole = true;
    }

    public static Set<UUID> getToggledUuids() {
        return AlertToggle.toggledPlayers;
    }

    public static boolean sendConsole = false;

    static {
        AlertToggle.toggledPlayers = new ConcurrentSet<UUID>();
    }
}
