/*
 * Holds per-player state used by checks: sub-data objects for combat, movement, location,
 * inventory, thresholds and timing, plus a tick counter, client-side block records, rotations and
 * enabled check types. advanceTime moves the tick counter and purges client blocks older than five
 * ticks, so added blocks expire only while it keeps being called. Helper queries read the live
 * Player for armor enchantments, potion levels and flight, and the join time gates a four-second
 * grace period.
 */
package xyz.taltefen.horizon.data;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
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
import xyz.taltefen.horizon.utils.collection.WrapperKV;
import xyz.taltefen.horizon.util.ClientBlock;

public class PlayerData {

    @Getter
    private final Set<CheckType> checkTypes;
    @Getter
    private final Set<ClientBlock> clientBlocks;
    @Getter
    private final List<WrapperKV<Vector, Long>> positionHistory;
    @Getter
    private final Deque<Rotation> rotations;
    @Getter
    private final InventoryData inventoryData;
    @Getter
    private final CombatData combatData;
    @Getter
    private final DragbackData dragbackData;
    @Getter
    private final LocationData locationData;
    @Getter
    private final MovementData movementData;
    @Getter
    private final ThresholdData thresholdData;
    @Getter
    private final TimeData timeData;
    private Player player;
    @Getter
    private long currentTime = 0L;
    @Getter
    private long lastActionTime;
    @Getter
    private Location location;
    @Getter
    private double pendingDistance;
    @Getter
    private long lastTeleportTime = 0L;
    @Getter
    private long lastEventTime;
    @Getter
    @Setter
    private long lastPingTime;
    /**
     * Wall-clock millis at construction, read only by isPastGracePeriod.
     */
    private long joinTime;
    @Getter
    @Setter
    private int ticks;

    public PlayerData(Player player) {
        this.player = player;
        currentTime = 0L;
        // Starts five blocks off on every axis from the player's real position, so the first
        // stored location differs from the real one.
        location = getPlayer().getLocation().clone().add(5, 5, 5);
        positionHistory = new ArrayList<>();
        pendingDistance = 0.0D;
        lastTeleportTime = 0L;
        joinTime = System.currentTimeMillis();
        lastEventTime = System.currentTimeMillis();
        lastPingTime = System.currentTimeMillis();
        lastActionTime = System.currentTimeMillis();
        combatData = new CombatData();
        dragbackData = new DragbackData();
        inventoryData = new InventoryData();
        locationData = new LocationData(getPlayer());
        movementData = new MovementData();
        thresholdData = new ThresholdData();
        timeData = new TimeData();
        rotations = new LinkedList<>();
        rotations.addLast(new Rotation(0, 0));
        clientBlocks = new HashSet<>();
        ticks = 50;
        checkTypes = new HashSet<>();
    }

    public Player getPlayer() {
        return player;
    }

    public void advanceTime() {
        currentTime += 1L;

        removeExpiredBlocks();
    }

    /**
     * Returns the level of the first matching enchantment found in armor-slot order; levels on
     * several pieces are not summed, so pieces with levels 2 then 3 give 2. Empty slots are
     * skipped and 0 means not found.
     */
    public int getArmorEnchantLevel(String name) {
        for (ItemStack armorContent : getPlayer().getInventory().getArmorContents()) {
            if (armorContent == null || armorContent.getType() == Material.AIR) continue;
            for (Map.Entry<Enchantment, Integer> ienchantment : armorContent.getEnchantments().entrySet()) {
                if (ienchantment.getKey().getName().equals(name)) {
                    return ienchantment.getValue();
                }
            }
        }

        return 0;
    }

    /**
     * One-based result: amplifier 0 (effect level I) yields 1, leaving 0 to mean the effect is
     * absent.
     */
    public int getPotionAmplifier(String effect) {
        for (PotionEffect potionEffect : getPlayer().getActivePotionEffects()) {
            if (potionEffect.getType().getName().equals(effect)) {
                return potionEffect.getAmplifier() + 1;
            }
        }
        return 0;
    }

    /**
     * True when flight is allowed and the fly timer's elapsed value is under 100, when the player
     * is flying, or when location data marks a fly exemption.
     */
    public boolean canFly() {
        return (getPlayer().getAllowFlight() && getTimeData().getFlyStore().getElapsed() < 100L) || getPlayer().isFlying() || getLocationData().isFlyExempt();
    }

    public void addBlock(ClientBlock block) {
        // Caps the set at 16 entries; further blocks are dropped silently until expiry frees room.
        if (clientBlocks.size() >= 16) return;

        clientBlocks.add(block);
    }

    private void removeExpiredBlocks() {
        // Expired entries are collected first and removed afterwards, because removing from the
        // set while iterating it would throw ConcurrentModificationException. With currentTime 16,
        // a block from tick 10 (age 6) goes while one from tick 11 (age 5) stays.
        Set<ClientBlock> blocks = new HashSet<>();

        for (ClientBlock block : clientBlocks) {
            if ((currentTime - block.getTick()) > 5L) {
                blocks.add(block);
            }
        }

        clientBlocks.removeAll(blocks);
    }

    public boolean isPastGracePeriod() {
        // abs means a clock set back by more than 4000 ms also counts as past the grace period.
        return Math.abs(System.currentTimeMillis() - joinTime) > 4000L;
    }

    public void addCheckType(CheckType type) {
        checkTypes.add(type);
    }

    public void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    /**
     * Block ages in removeExpiredBlocks are currentTime minus their recorded tick, so changing
     * this shifts every block's age.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void removeCheckType(CheckType type) {
        checkTypes.remove(type);
    }

    public void setPendingDistance(double pendingDistance) {
        this.pendingDistance = pendingDistance;
    }

    public void setLastTeleportTime(long lastTeleportTime) {
        this.lastTeleportTime = lastTeleportTime;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
