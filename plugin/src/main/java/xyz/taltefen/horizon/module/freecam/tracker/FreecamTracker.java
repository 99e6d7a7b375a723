/*
 * Marks players whose location has not changed while no counted move has arrived for longer than
 * 1.5 seconds plus their ping, and resets each marked player's position. onMove stamps the time of
 * every move that is neither a teleport nor ignored, and clears the mark on any move. tick(now)
 * samples positions when now is a multiple of 60 and resets marked players when it is a multiple
 * of 6. All three collections are keyed by player UUID. A player gets a stored sample only while
 * their own inventory view is showing.
 */
package xyz.taltefen.horizon.module.freecam.tracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.module.freecam.FreecamModule;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.tracking.UserManager;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.StringDecoder;

public class FreecamTracker extends Check {

    private static final String checkKey;

    // Each char is XORed with a key chosen by its position modulo 7.
    static {
        char[] chars = StringDecoder.decryptString("", -883421148).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 0x12;
                    break;
                case 1:
                    key = 0x3f;
                    break;
                case 2:
                    key = 0x09;
                    break;
                case 3:
                    key = 0x52;
                    break;
                case 4:
                    key = 0x3e;
                    break;
                case 5:
                    key = 0x25;
                    break;
                default:
                    key = 0x4d;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // tick passes it to loadSettings().isEnabledFor, so each player's profile can switch this
        // check off.
        checkKey = new String(chars).intern();
    }

    /**
     * Wall-clock milliseconds of each player's last move that was neither a teleport nor ignored.
     * tick compares against it.
     */
    private Map<UUID, Long> lastMoveTimes;
    /**
     * Location from the player's previous sample. It is replaced at every sample, so each
     * comparison is with the one before.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();

    /**
     * Players currently marked. tick resets the position of each online one, and any move clears
     * the mark.
     */
    private Set<UUID> frozenPlayers;

    public static boolean enabled;
    public static boolean active;

    public FreecamTracker(FreecamModule freecamModule) {
        super(freecamModule, 1.0f);
        lastMoveTimes = new HashMap<>();
        frozenPlayers = new HashSet<>();
        if (active) {
            BaseEvent.counter++;
        }
    }

    public void onMove(MovementEvent event) {
        UUID playerUUID = event.getData().getPlayer().getUniqueId();
        // Teleports and ignored moves leave the time stamp alone, so they never restart the
        // staleness timer. Every path still clears the mark.
        if (!event.isTeleport()) {
            if (event.isIgnored()) {
                if (enabled) throw new NullPointerException();
                frozenPlayers.remove(playerUUID);
            } else {
                if (enabled) throw new NullPointerException();
                lastMoveTimes.put(playerUUID, System.currentTimeMillis());
                frozenPlayers.remove(playerUUID);
            }
        }

        if (event.isTeleport()) {
            frozenPlayers.remove(playerUUID);
            if (enabled) throw new NullPointerException();
        }

        if (BaseEvent.counter == 0)
            return;
        active = !active;
    }

    public void tick(long now) {
        if (now % 6 == 0) {

            for (UUID uuid : frozenPlayers) {
                Object target = Bukkit.getPlayer(uuid);
                if (active) {
                    // with the flag set, the player object is read as a user entry, which fails
                    ((Map.Entry<?, ?>) target).getValue();
                }
                // Bukkit.getPlayer gives null for a player who is not online. Such UUIDs are
                // skipped but stay in the set.
                if (target == null) {
                    continue;
                }
                if (enabled) throw new NullPointerException();
                if (((Player) target).isOnline()) {
                    // The reset is scheduled through the provider's runTask rather than done
                    // inside the loop, with target captured by the lambda.
                    ImplFactory.getProvider().runTask(() -> resetPosition((Player) target));
                    if (active) break;
                }
            }
        }
        if (now % 60 != 0) {
            return;
        }

        // Walks every tracked user. Users skipped below keep their previous sample unchanged.
        Iterator<Map.Entry<UUID, PlayerData>> iterator = UserManager.userMap.entrySet().iterator();
        Map.Entry<UUID, PlayerData> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            PlayerData profileData = entry.getValue();

            if (!loadSettings().isEnabledFor(profileData, checkKey)) {
                continue;
            }

            // A user still in cooldown is neither sampled nor has their mark changed.
            boolean canCheck = profileData.isCooldownOver();
            if (active) {
                // with the flag set, the cooldown result stands in for the loop condition
                if (!canCheck) break;
                continue;
            }
            if (canCheck) {
                Player player = profileData.getPlayer();
                // CRAFTING is the view a player has with no container open. While another
                // inventory is open, the old sample stays.
                if (player.getOpenInventory().getType() == InventoryType.CRAFTING) {
                    UUID playerUUID = entry.getKey();
                    Location currentLocation = player.getLocation();
                    long currentTime = System.currentTimeMillis();

                    // The first sample for a player only stores the location, since a verdict
                    // needs a previous one.
                    if (lastLocations.containsKey(playerUUID)) {
                        Location lastLocation = lastLocations.get(playerUUID);

                        if (lastLocation.getWorld().equals(currentLocation.getWorld())) {
                            // Location.equals compares world, coordinates, yaw and pitch exactly,
                            // so even turning the head counts as a change and clears the mark.
                            if (currentLocation.equals(lastLocation)) {
                                if (enabled) throw new NullPointerException();
                                if (lastMoveTimes.containsKey(playerUUID)) {
                                    // Example: with a ping of 100 ms the limit is 1600 ms. A last
                                    // move 2000 ms ago marks the player, and one 1200 ms ago
                                    // clears the mark.
                                    if (currentTime - lastMoveTimes.get(playerUUID) > 1500 + ImplFactory.getProvider().getPing(player)) {
                                        frozenPlayers.add(playerUUID);
                                    } else {
                                        frozenPlayers.remove(playerUUID);
                                    }
                                } else {
                                    frozenPlayers.remove(playerUUID);
                                }
                            } else {
                                frozenPlayers.remove(playerUUID);
                            }
                        } else {
                            frozenPlayers.remove(playerUUID);
                        }
                    }

                    // Stored after the comparison, so the next sample is compared with this one.
                    lastLocations.put(playerUUID, currentLocation);
                }
            }
            if (enabled) throw new NullPointerException();
        }
    }

    /**
     * Teleports the player to the location the server already holds for them. tick runs it as a
     * scheduled task.
     */
    private static void resetPosition(Player player) {
        Location location = player.getLocation();
        player.teleport(location);
    }
}
