/*
 * Holds per-player state for the checks: timestamps, the last location and distance, a tick
 * counter, the enabled check types, vector samples, a rotation history, and sub-records for
 * combat, dragback, location, inventory, movement, threshold and time. The Player object is never
 * stored; every lookup goes through Bukkit by UUID, so the constructor and the potion, armor and
 * flight helpers need the player online when called. Collections and sub-records are returned
 * directly, so callers change this record's state in place.
 */
package xyz.taltefen.horizon.data;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.movement.Rotation;
import xyz.taltefen.horizon.data.data.CombatData;
import xyz.taltefen.horizon.data.data.DragbackData;
import xyz.taltefen.horizon.data.data.InventoryData;
import xyz.taltefen.horizon.data.data.LocationData;
import xyz.taltefen.horizon.data.data.MovementData;
import xyz.taltefen.horizon.data.data.ThresholdData;
import xyz.taltefen.horizon.data.data.TimeData;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.utils.collection.WrapperKV;

public class PlayerData {
    public static int count;
    private UUID uuid;
    private int ticks;
    /**
     * Millisecond wall-clock times, except lastTick and lastAction, which start at 0 and change
     * only through their setters.
     */
    private long lastMoveTime, lastVelocityTime, lastTeleportTime, lastAction, lastTick, lastCheckTime;
    private Location lastLocation;
    private double distance;
    private Set<CheckType> checkTypes;
    public static boolean guard;
    /**
     * Each entry pairs a Vector with a Long; getSamples returns this same ArrayList.
     */
    private List<WrapperKV<Vector, Long>> samples;
    private CombatData combatData;
    private DragbackData dragbackData;
    private LocationData locationData;
    private InventoryData inventoryData;
    private MovementData movementData;
    private ThresholdData thresholdData;

    public DragbackData getDragbackData() {
        return dragbackData;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastTeleportTime(long lastTeleportTime) {
        this.lastTeleportTime = lastTeleportTime;
    }

    public void setLastAction(long lastAction) {
        this.lastAction = lastAction;
    }

    public int getTicks() {
        return this.ticks;
    }

    public int getPotionAmplifier(String potion) {
        for (PotionEffect potionEffect : getPlayer().getActivePotionEffects()) {
            if (potionEffect.getType().getName().equals(potion)) {
                return potionEffect.getAmplifier() + 1;
            }
        }
        return 0;
    }

    public Set<CheckType> getCheckTypes() {
        return this.checkTypes;
    }

    public MovementData getMovementData() {
        return this.movementData;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    public CombatData getCombatData() {
        return this.combatData;
    }

    public long getLastTick() {
        return this.lastTick;
    }

    public void removeCheckType(CheckType checkType) {
        this.checkTypes.remove(checkType);
    }

    public ThresholdData getThresholdData() {
        return thresholdData;
    }

    public long getLastVelocityTime() {
        return this.lastVelocityTime;
    }

    public PlayerData(UUID uuid) {
        int cnt = count;
        int ticks = 50;
        this.uuid = uuid;
        this.lastAction = 0L;
        // The clone keeps the offset off the player's own Location. The start point sits 5 blocks
        // away on each axis, so its distance from the position at creation is sqrt(75), about
        // 8.66.
        this.lastLocation = this.getPlayer().getLocation().clone().add(5.0D, 5.0D, 5.0D);
        this.samples = new ArrayList<>();
        this.distance = 0.0D;
        this.lastTick = 0L;
        // All four start at creation time, so hasCheckDelayPassed stays false for the first 4000
        // ms and the move, velocity and teleport times read as just now.
        this.lastCheckTime = System.currentTimeMillis();
        this.lastMoveTime = System.currentTimeMillis();
        this.lastVelocityTime = System.currentTimeMillis();
        this.lastTeleportTime = System.currentTimeMillis();
        this.combatData = new CombatData();
        this.dragbackData = new DragbackData();
        this.inventoryData = new InventoryData();
        // LocationData is the only sub-record built with the Player; the others use no-argument
        // constructors.
        this.locationData = new LocationData(this.getPlayer());
        this.movementData = new MovementData();
        this.thresholdData = new ThresholdData();
        this.timeData = new TimeData();
        // The history is seeded with one Rotation(0, 0), so it is never empty right after
        // creation.
        this.history = new LinkedList<>();
        this.history.addLast(new Rotation(0.0f, 0.0f));
        this.ticks = ticks;
        // Being a set, adding a CheckType twice keeps one entry, and removing an absent one does
        // nothing.
        this.checkTypes = new HashSet<>();
        if (cnt != 0) {
            ++Event.a;
        }
    }

    public void setLastTick(long lastTick) {
        this.lastTick = lastTick;
    }

    private TimeData timeData;
    /**
     * Returned directly by getHistory, so callers push and pop rotations on this same deque.
     */
    private Deque<Rotation> history;

    public Deque<Rotation> getHistory() {
        return this.history;
    }

    public TimeData getTimeData() {
        return this.timeData;
    }

    /**
     * Returns true when flight is allowed and a time value from TimeData is under 100. It also
     * returns true when the player is flying or a LocationData test passes. For example,
     * allowFlight false with isFlying true still gives true.
     */
    public boolean isFlightAllowed() {
        boolean flag = getPlayer().getAllowFlight();
        if (guard) {
            throw null;
        }
        if (flag && this.getTimeData()._________14()._________13() < 100L) {
            return true;
        }
        return getPlayer().isFlying() || this.getLocationData()._______24();
    }

    public void setLastVelocityTime(long lastVelocityTime) {
        this.lastVelocityTime = lastVelocityTime;
    }

    public double getDistance() {
        return this.distance;
    }

    public long getLastTeleportTime() {
        return this.lastTeleportTime;
    }

    /**
     * Uses the absolute difference, so a clock moved back by more than 4000 ms also counts as
     * passed. A gap of exactly 4000 ms gives false and 4001 gives true. lastCheckTime is assigned
     * only in the constructor, so the gap is measured from creation.
     */
    public boolean hasCheckDelayPassed() {
        if (Math.abs(System.currentTimeMillis() - this.lastCheckTime) <= 4000L) {
            return false;
        }
        if (guard) {
            throw null;
        }
        return true;
    }

    public void addCheckType(CheckType checkType) {
        this.checkTypes.add(checkType);
    }

    public long getLastAction() {
        return lastAction;
    }

    public LocationData getLocationData() {
        return this.locationData;
    }

    public void setLastMoveTime(long lastMoveTime) {
        this.lastMoveTime = lastMoveTime;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getLastMoveTime() {
        return this.lastMoveTime;
    }

    public List<WrapperKV<Vector, Long>> getSamples() {
        return this.samples;
    }

    public InventoryData getInventoryData() {
        return this.inventoryData;
    }

    /**
     * Bukkit.getPlayer returns null for an offline UUID. Callers here call methods on the result
     * directly, so the player must be online.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(this.uuid);
    }

    /**
     * Scans armor slots in the order getArmorContents returns them and gives the level from the
     * first piece whose enchantment name matches. For two pieces with levels 2 and 4, whichever
     * comes first wins, not the sum or maximum; no match gives 0.
     */
    public int getArmorEnchantment(String enchant) {
        int cnt = count;
        for (ItemStack itemStack : this.getPlayer().getInventory().getArmorContents()) {
            if (guard) {
                throw null;
            }
            // Empty slots can come back as null or AIR, and both are skipped before enchantments
            // are read.
            if (itemStack == null || itemStack.getType().equals(Material.AIR)) {
                continue;
            }
            for (Map.Entry<Enchantment, Integer> enchantment : itemStack.getEnchantments().entrySet()) {
                if (enchantment.getKey().getName().equals(enchant)) {
                    return enchantment.getValue();
                }
            }
        }
        if (Event.a != 0) {
            ++cnt;
            count = cnt;
        }
        return 0;
    }
}
