package xyz.taltefen.horizon.user.data;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class BadPacketsData {

    /**
     * One static switch for all players; instance fields are per player.
     */
    public static boolean badPacketsEnabled = false;
    public final List<Long> packetTimes = new ArrayList<>();
    public boolean flagged = false;
    public Location lastLocation = null;
    public long lastPacketTime = 0;

}
