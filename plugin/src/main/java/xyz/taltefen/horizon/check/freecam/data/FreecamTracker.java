/*
 * Finds players whose position stops changing while they stay connected, and keeps such players
 * resynced by teleporting them onto their own location. onMove records the time of each move that
 * is neither cancelled nor jumping, and clears the player's still mark. updateTracking is driven
 * by a tick count: every 60 ticks it compares each eligible user's location with the previous
 * sample and marks or unmarks the player as still. Every 6 ticks it schedules a teleport for each
 * player currently marked still. The three per-player collections are the state that links these
 * two methods.
 */
package xyz.taltefen.horizon.check.freecam.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.check.freecam.FreecamCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.NmsUtil;

public class FreecamTracker extends BufferedCheck {

    public static boolean bypassed3;
    /**
     * Action name passed to isActionEnabled; the static block sets it once.
     */
    private static final String bypassPermission;

    // decodes the packed string
    static {
        String s = StringDecoder.decryptString("", -1413666002);
        if (bypassed3) throw null;
        char[] chars = s.toCharArray();
        int position = (int) ((long) 1216910460 ^ 1216910460);
        if (bypassed3) throw null;
        for (; chars.length > position; position++) {
            int key;
            // A key is picked from a cycle of seven values by position.
            switch (position % (int) ((long) -1812857398 ^ -1812857395)) {
                case 0:
                    key = (int) ((long) -1031053384 ^ -1031053440);
                    if (bypassed3) throw null;
                    break;
                case 1:
                    key = (int) ((long) 901657 ^ 901723);
                    if (bypassed3) throw null;
                    break;
                case 2:
                    key = (int) ((long) -1714505437 ^ -1714505436);
                    if (bypassed3) throw null;
                    break;
                case 3:
                    key = (int) ((long) 1902821587 ^ 1902821623);
                    if (bypassed3) throw null;
                    break;
                case 4:
                    key = (int) ((long) -1057353663 ^ -1057353611);
                    if (bypassed3) throw null;
                    break;
                case 5:
                    key = (int) ((long) -370819906 ^ -370819856);
                    if (bypassed3) throw null;
                    break;
                default:
                    key = (int) ((long) -655650836 ^ -655650881);
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        String s1 = (new String(chars)).intern();
        if (bypassed3) throw null;
        bypassPermission = s1;
    }

    /**
     * Wall-clock time in ms of each player's last accepted move.
     */
    private Map<UUID, Long> lastMoveTimes;
    /**
     * Players judged still at the last 60-tick sample. They are resynced every 6 ticks until they
     * move or a later sample sees them moved.
     */
    private Set<UUID> stillPlayers;
    public static boolean bypassed2;
    /**
     * Location seen at the previous 60-tick sample, per player.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();

    public FreecamTracker(FreecamCheck check) {
        super(check, 1.0f);
        this.lastMoveTimes = new HashMap<>();
        this.stillPlayers = new HashSet<>();
    }

    public void onMove(MoveEvent e) {
        // Cancelled and jumping moves neither refresh the move time nor clear the still mark.
        if (e.isCancelled() || e.isJumping()) {
            return;
        }
        final UUID uuidMover = e.getUser().getPlayer().getUniqueId();
        this.lastMoveTimes.put(uuidMover, System.currentTimeMillis());
        this.stillPlayers.remove(uuidMover);
    }

    public void updateTracking(long ticks) {
        // Example: ticks 0, 6, 12 and so on run the resync; ticks 0, 60, 120 and so on also run
        // the sampling below.
        if ((ticks % 6L) == 0L) {
            for (final UUID uuid : this.stillPlayers) {
                final Player player = Bukkit.getPlayer(uuid);
                if (player != null && player.isOnline()) {
                    // it forces a player move packet to resync the real client position with the server one
                    NmsUtil.getInstance().execute(() -> resyncPlayer(player));
                }
            }
        }
        if ((ticks % 60L) != 0L) {
            return;
        }
        // Users with the action disabled, users still in the grace period and users with any view
        // but their own inventory open are skipped, so their stored location is not updated
        // either.
        for (final Map.Entry<UUID, User> entry : UserManager.userMap.entrySet()) {
            final User user = entry.getValue();
            if (!this.getCheck().isActionEnabled(user, FreecamTracker.bypassPermission) || !user.isPastGracePeriod()) {
                continue;
            }
            final Player player2 = user.getPlayer();
            if (player2.getOpenInventory().getType() != InventoryType.CRAFTING) {
                continue;
            }
            final UUID uuid2 = entry.getKey();
            final Location currentLocation = player2.getLocation();
            final long currentTime = System.currentTimeMillis();
            // A player's first sample only records the location, since marking needs a previous
            // one.
            if (this.lastLocations.containsKey(uuid2)) {
                final Location lastLocation = this.lastLocations.get(uuid2);
                // Bukkit's Location.equals also compares yaw and pitch, so turning the head counts
                // as a change. The move gap must exceed 1500 ms plus ping; at 100 ms ping that is
                // more than 1600 ms.
                if (lastLocation.getWorld().equals(currentLocation.getWorld())
                        && currentLocation.equals(lastLocation)
                        && this.lastMoveTimes.containsKey(uuid2)
                        && (currentTime - this.lastMoveTimes.get(uuid2)) > (1500 + NmsUtil.getInstance().getPing(player2))) {
                    this.stillPlayers.add(uuid2);
                } else {
                    this.stillPlayers.remove(uuid2);
                }
            }
            // The location is stored on every sample, so the next comparison spans only the latest
            // 60 ticks.
            this.lastLocations.put(uuid2, currentLocation);
        }
    }

    private static void resyncPlayer(final Player p) {
        // Teleporting to the current location moves nothing on the server but sends that position
        // to the client.
        p.teleport(p.getLocation());
    }
}
