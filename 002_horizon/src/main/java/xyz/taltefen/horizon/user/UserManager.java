/*
 * Keeps a process-wide registry that maps player UUIDs to their User objects in a concurrent map,
 * so lookups and removals can happen from different threads. register creates the User, the
 * getters look it up, and unregister removes it.
 */
package xyz.taltefen.horizon.user;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class UserManager {

    public static Map<UUID, User> userMap = new ConcurrentHashMap<>();
    public static boolean initialized;

    /**
     * Always builds a new User, so registering the same player again replaces the entry and
     * discards its accumulated state.
     */
    public static User register(final Player player) {
        final UUID uuid = player.getUniqueId();
        final User user = new User(player);
        userMap.put(uuid, user);
        return user;
    }

    public static User getUser(final Player p) {
        // Returns null for players who are not registered.
        return userMap.get(p.getUniqueId());
    }

    public static User getUserByUuid(final UUID uuid) {
        return userMap.get(uuid);
    }

    public static void unregister(final Player p) {
        final UUID uuid = p.getUniqueId();
        userMap.remove(uuid);
    }
}
