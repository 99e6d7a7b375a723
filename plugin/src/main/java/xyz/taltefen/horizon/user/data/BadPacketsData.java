/*
 * Per-player bad-packet state: packet timestamps, keep-alive IDs in a set so duplicates collapse,
 * a flag, last location and time, plus one static switch for all players.
 */
package xyz.taltefen.horizon.user.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;

public class BadPacketsData {

    public static boolean badPacketsEnabled = false;
    public final List<Long> packetTimes = new ArrayList<>();
    public final Set<Integer> keepAliveIds = new HashSet<>();
    public boolean flagged = false;
    public Location lastLocation = null;
    public long lastPacketTime = 0;

}
