/*
 * Flags block placement when the change in pitch between the last two on-ground position moves
 * repeats the change seen at the previous placement. Each on-ground position move appends a (tick,
 * pitch) pair to a per-player history capped at two entries. A placement on the ground reads that
 * history, compares its pitch delta with the stored delta, saves the new delta and clears the
 * history. Both maps are keyed by player UUID, and load removes a player's entries from both.
 */
package xyz.taltefen.horizon.check.forcefield;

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
import xyz.taltefen.horizon.utils.MiscUtil;
import xyz.taltefen.horizon.utils.collection.WrapperKV;

public class TowerCheck extends Check {
    private static final String VIOLATION_INFO;
    /**
     * Per-player list of at most two (tick, pitch) samples, oldest first.
     */
    private Map<UUID, LinkedList<WrapperKV<Long, Float>>> history = new HashMap<>();
    /**
     * Pitch delta measured at the previous placement that had two samples.
     */
    private Map<UUID, Float> lastDeltas = new HashMap<>();

    static {
        // The string constant is stored encrypted and decoded once here
        char[] chars = StringDecoder.xorWithKey("", -2130807774).toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key cycles through seven fixed values by position, so index 7 reuses the key of
            // index 0.
            switch (index % 7) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 121;
                    break;
                case 5:
                    key = 121;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        VIOLATION_INFO = new String(chars).intern();
    }

    @Override // xyz.taltefen.horizon.check.Check
    public boolean check(Event event) {
        return handleEvent(event, event.getData());
    }

    @Override // xyz.taltefen.horizon.check.Check
    public boolean allow(Event event, PlayerData playerData) {
        // Cancelled events are skipped, and so is every event until the current time passes the
        // player's stored join time.
        return !event.isCancelled() && System.currentTimeMillis() > playerData.getJoinTime();
    }

    private boolean handleEvent(Event event, PlayerData playerData) {
        boolean flagged = false;
        if (event instanceof MoveEvent) {
            MoveEvent moveEvent = (MoveEvent) event;
            Player player = playerData.getPlayer();
            UUID uniqueId = player.getUniqueId();
            // Only moves that carry a position feed the history.
            if (!moveEvent.isPos()) {
                return false;
            }
            float pitch = moveEvent.getTo().getPitch();
            // Airborne moves leave the history as it is, so it keeps the last on-ground samples.
            if (!playerData.getLocationData().isGround()) {
                return false;
            }
            // Keep only the last two on-ground pitch samples
            LinkedList<WrapperKV<Long, Float>> orDefault = this.history.getOrDefault(uniqueId, new LinkedList<>());
            if (orDefault.size() >= 2) {
                orDefault.removeFirst();
            }
            orDefault.addLast(new WrapperKV<>(Long.valueOf(playerData.getCurrentTick()), Float.valueOf(pitch)));
            // The put is needed because getOrDefault returns a new list, not yet in the map, for a
            // player with no history.
            this.history.put(uniqueId, orDefault);
            return false;
        }
        if (!(event instanceof PlaceEvent)) {
            return false;
        }
        PlaceEvent placeEvent = (PlaceEvent) event;
        Player player2 = playerData.getPlayer();
        UUID uniqueId2 = player2.getUniqueId();
        // A placement in the air, or one with no recorded history, returns here; it neither clears
        // the history nor changes lastDeltas.
        if (!playerData.getLocationData().isGround() || !this.history.containsKey(uniqueId2)) {
            return false;
        }
        LinkedList<WrapperKV<Long, Float>> linkedList = this.history.get(uniqueId2);
        // With one sample there is no delta, but the history is still cleared below.
        if (linkedList.size() >= 2) {
            // Example: samples at pitch 40.0 and then 42.5 give a delta of 2.5; if the last
            // placement's delta was 2.45, the gap of 0.05 is under 0.1 and the placement is
            // suspect.
            float abs = Math.abs(linkedList.get(1).getValue().floatValue() - linkedList.get(0).getValue().floatValue());
            // A pitch change repeating the previous one between placements is suspicious
            if (this.lastDeltas.containsKey(uniqueId2)
                    && Math.abs((double) this.lastDeltas.get(uniqueId2).floatValue() - abs) < 0.1d
                    && playerData.getThresholdData().canAlert(getCheckType(), 2, 1000L)) {
                punish(playerData, placeEvent, MiscUtil.format(VIOLATION_INFO), null, 3, new String[0]);
                flagged = true;
            }
            // The delta is stored whether or not the placement was flagged, so the next placement
            // compares against this one.
            this.lastDeltas.put(uniqueId2, Float.valueOf(abs));
        }
        // Clearing the history means the next placement is judged only on moves made after this
        // one.
        this.history.remove(uniqueId2);
        return flagged;
    }

    public TowerCheck() {
        super(CheckType.TOWER);
    }

    @Override // xyz.taltefen.horizon.check.Check
    public void load(UUID uuid) {
        this.history.remove(uuid);
        this.lastDeltas.remove(uuid);
    }
}
