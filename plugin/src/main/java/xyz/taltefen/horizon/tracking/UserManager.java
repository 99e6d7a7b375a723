package xyz.taltefen.horizon.tracking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Holds the data instances of all tracked players
 */
public class UserManager {
    public static boolean unusedFlag;
    // Maps player UUID to their data instance
    public static final Map<UUID, PlayerData> userMap = new ConcurrentHashMap<>();

    /**
     * Removes a player's data
     */
    public static void removeUser(Player player) {
        UUID playerId = player.getUniqueId();
        userMap.remove(playerId);
    }

    /**
     * Gets user data by UUID
     */
    public static PlayerData getUser(UUID uuid) {
        // Returns null when no data has been created for this UUID.
        return userMap.get(uuid);
    }

    /**
     * Gets user data for player object
     */
    public static PlayerData getUserForPlayer(Player player) {
        return userMap.get(player.getUniqueId());
    }

    /**
     * Creates and stores new data for a player
     */
    public static PlayerData createUser(Player player) {
        UUID playerId = player.getUniqueId();
        // Any existing entry for this player is replaced, and its old data is dropped.
        PlayerData playerData = new PlayerData(player);
        userMap.put(playerId, playerData);
        return playerData;
    }
}
