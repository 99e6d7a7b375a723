/*
 * Static registry mapping each player's UUID to their User, held in a ConcurrentHashMap so lookups
 * and updates can come from different threads; lookups return null for players never added or
 * already removed.
 */
package xyz.taltefen.horizon.user;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class UserManager {
   public static final Map<UUID, User> userMap = new ConcurrentHashMap<>();
   public static boolean debugEnabled;

   public static User getUser(Player player) {
      return userMap.get(player.getUniqueId());
   }

   public static void removeUser(Player player) {
      UUID uuid = player.getUniqueId();
      userMap.remove(uuid);
   }

   /**
    * Always builds a fresh User and replaces any existing entry for that UUID, discarding its
    * state.
    */
   public static User addUser(Player player) {
      UUID uuid = player.getUniqueId();
      User user = new User(player);
      userMap.put(uuid, user);
      return user;
   }

   public static User getUserByUuid(UUID uuid) {
      return userMap.get(uuid);
   }
}
