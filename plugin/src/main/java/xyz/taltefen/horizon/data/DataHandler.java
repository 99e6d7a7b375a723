/*
 * Keeps one PlayerData per player UUID in a concurrent map: createPlayerData builds and registers
 * an entry, replacing any earlier one for that UUID, getPlayerData looks it up and
 * removePlayerData drops it.
 */
package xyz.taltefen.horizon.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import org.bukkit.entity.Player;

public class DataHandler {

    @Getter
    private final Map<UUID, PlayerData> players = new ConcurrentHashMap<>();
    public static boolean verbose;

    public PlayerData getPlayerData(final UUID uuid) {
        return players.get(uuid);
    }

    public void removePlayerData(final UUID uuid) {
        players.remove(uuid);
    }

    public PlayerData createPlayerData(final Player player) {
        final PlayerData playerData = new PlayerData(player);
        players.put(player.getUniqueId(), playerData);
        return playerData;
    }
}
