/*
 * Flags players who, while on the ground, place blocks with the same pitch change between their
 * last two looks as at their previous placement. Move events that carry a look record up to two
 * recent pitches per player and mark that a move happened. A place event compares the difference
 * of those pitches with the one stored at the last placement. It punishes when they match within
 * 0.1, a move has happened since, and the threshold data agrees. Three UUID-keyed maps hold this
 * state and are cleared together in removeData.
 */
package xyz.taltefen.horizon.check.fly;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.packet.events.in.PlaceEvent;
import xyz.taltefen.horizon.utils.collection.WrapperKV;
import xyz.taltefen.horizon.utils.collection.WrapperRCV;

public class TowerCheck extends Check
{
    /**
     * Pitch difference seen at each player's previous evaluated placement.
     */
    private Map<UUID, Float> lastPitchDiffs;
    /**
     * True once a grounded look has been recorded since the last evaluated placement.
     */
    private Map<UUID, Boolean> flaggedPlayers;
    /**
     * Up to two tick and pitch pairs per player, oldest first.
     */
    private Map<UUID, LinkedList<WrapperKV<Long, Float>>> pitchHistory;
    /**
     * Violation name, decoded once and passed through WrapperRCV.translate when punishing.
     */
    private static final String key;
    public static boolean disabled;
    
    static {
        final char[] chars = StringDecoder.xorWithKey("", 1577569763).toCharArray();
        int index = 0;
        // every character is xor-ed with a mask that repeats every 7 characters
        while (index < chars.length) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }
        key = new String(chars).intern();
    }
    
    @Override
    public boolean shouldCheck(final Event e, final PlayerData p) {
        final boolean cancelled = e.isCancelled();
        if (Config.bypass) {
            return cancelled;
        }
        if (cancelled) {
            return false;
        }
        if (TowerCheck.disabled) {
            throw null;
        }
        return System.currentTimeMillis() > p.getExemptUntil();
    }
    
    @Override
    public void removeData(final UUID player) {
        this.pitchHistory.remove(player);
        this.lastPitchDiffs.remove(player);
        this.flaggedPlayers.remove(player);
    }
    
    @Override
    public boolean check(final Event e) {
        // Delegates with the event's own player data.
        return this.checkEvent(e, e.getPlayerData());
    }
    
    private boolean checkEvent(final Event e, final PlayerData p) {
        if (Config.bypass) {
            // With the bypass on, nothing is recorded and only move events report true.
            return e instanceof MoveEvent;
        }
        if (e instanceof MoveEvent) {
            if (TowerCheck.disabled) {
                throw null;
            }
            final MoveEvent event = (MoveEvent)e;
            final Player player = p.getPlayer();
            final UUID playerId = player.getUniqueId();
            // A move without a look, or made off the ground, leaves the history untouched.
            if (event.hasLook()) {
                final float pitch = event.getTo().getPitch();
                if (p.getLocationData().isOnGround()) {
                    if (TowerCheck.disabled) {
                        throw null;
                    }
                    // A new player gets a fresh list, which the put below stores.
                    final LinkedList<WrapperKV<Long, Float>> history = this.pitchHistory.getOrDefault(playerId, new LinkedList<WrapperKV<Long, Float>>());
                    // only the two most recent pitches are kept
                    if (history.size() >= 2) {
                        if (TowerCheck.disabled) {
                            throw null;
                        }
                        history.removeFirst();
                    }
                    // Each entry holds the player's tick and the new pitch; only the pitch is read
                    // later.
                    history.addLast(new WrapperKV<Long, Float>(p.getTick(), pitch));
                    this.pitchHistory.put(playerId, history);
                    this.flaggedPlayers.put(playerId, true);
                }
            }
            // Move events never flag.
            return false;
        }
        if (TowerCheck.disabled) {
            throw null;
        }
        if (!(e instanceof PlaceEvent)) {
            return false;
        }
        final PlaceEvent event = (PlaceEvent)e;
        final Player player = p.getPlayer();
        final UUID playerId = player.getUniqueId();
        // A placement off the ground, or before any grounded look, is ignored and leaves the move
        // mark as it is.
        if (!p.getLocationData().isOnGround() || !this.pitchHistory.containsKey(playerId)) {
            return false;
        }
        final LinkedList<WrapperKV<Long, Float>> history = this.pitchHistory.get(playerId);
        boolean flagged = false;
        if (history.size() >= 2) {
            // Index 1 is the newer pitch; an older pitch of 80.0 and a newer one of 82.5 give a
            // difference of 2.5.
            final float latestPitch = history.get(1).getValue();
            final float oldestPitch = history.get(0).getValue();
            final float pitchDiff = Math.abs(latestPitch - oldestPitch);
            if (this.lastPitchDiffs.containsKey(playerId)) {
                final float lastDiff = this.lastPitchDiffs.get(playerId);
                // same pitch change as on the previous placement, with a move in between
                if (Math.abs((double) lastDiff - pitchDiff) < 0.1
                        && this.flaggedPlayers.containsKey(playerId)
                        && this.flaggedPlayers.get(playerId)
                        && p.getThresholdData().reachedThreshold(this.getName(), 2, 1000L)) {
                    // Example: differences of 2.5 and then 2.45 are 0.05 apart, under 0.1.
                    // reachedThreshold is tested last, so only placements that already match count
                    // toward its limit of 2 within 1000 ms.
                    this.punish(p, event, WrapperRCV.translate(TowerCheck.key), null, 3, new String[0]);
                    flagged = true;
                }
            }
            // Stored even when no earlier value exists, so the first placement only seeds the
            // comparison.
            this.lastPitchDiffs.put(playerId, pitchDiff);
        }
        // Reset after each evaluated placement, so two placements with no grounded look between
        // them cannot flag.
        this.flaggedPlayers.put(playerId, false);
        return flagged;
    }
    
    public TowerCheck() {
        super(CheckType.TOWER);
        this.lastPitchDiffs = new HashMap<UUID, Float>();
        this.flaggedPlayers = new HashMap<UUID, Boolean>();
        this.pitchHistory = new HashMap<UUID, LinkedList<WrapperKV<Long, Float>>>();
    }
}
