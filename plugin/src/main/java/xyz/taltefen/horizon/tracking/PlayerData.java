/*
 * Collects the tracking state for one Bukkit player: many public movement flags, record objects
 * exposed through getters, the countdown group and a short location history for lag-compensated
 * lookups. recordLocation stores a timestamped position at most once every 40 ms and keeps the
 * newest 20, and getPastLocation walks that list backward to return or interpolate the position
 * from ping + 175 ms ago. The inherited timestamp array has five slots. Other helpers read armor
 * enchantment levels, potion amplifiers and flight state from the live player.
 */
package xyz.taltefen.horizon.tracking;

import io.netty.util.internal.ConcurrentSet;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.EventCounter;
import xyz.taltefen.horizon.tracking.records.FloatValueRecord;
import xyz.taltefen.horizon.tracking.records.FlyingData;
import xyz.taltefen.horizon.tracking.records.ItemRecord;
import xyz.taltefen.horizon.tracking.records.LagRecord;
import xyz.taltefen.horizon.tracking.records.MaterialRecord;
import xyz.taltefen.horizon.tracking.records.MovementRecord;
import xyz.taltefen.horizon.tracking.records.SpeedRecord;
import xyz.taltefen.horizon.tracking.records.TimedEntry;
import xyz.taltefen.horizon.tracking.records.TimedRecord;
import xyz.taltefen.horizon.tracking.records.TimestampSet;
import xyz.taltefen.horizon.tracking.records.TripleValueRecord;
import xyz.taltefen.horizon.util.TrackedBlock;

public class PlayerData extends TimestampArray {
   private final TimestampSet movementTracker;
   private final TimedRecord flightTracker;
   private final MaterialRecord teleportBuffer;
   private final LagRecord lagData;
   public static int counter;
   private final FloatValueRecord counters;
   /**
    * A concurrent set, so it can be read and added to from more than one thread; nothing in this
    * class fills it.
    */
   public final Set<Block> blocksNearby;
   public long airTicks;
   public long lastMoveTime;
   private final MovementRecord pingTracker;
   private final CountdownGroup timers;
   private final TripleValueRecord damageTracker;
   private final SpeedRecord speedTracker;
   private final ItemRecord packetHistory;
   private final RateLimiter teleportTracker;
   private final TimedEntry velocityCounter;
   public final List<Map.Entry<Vector, Long>> velocityHistory = new ArrayList<>();
   public final List<Entity> nearbyEntities;
   private final PlayerState historyLog = new PlayerState();
   /**
    * Kept to at most 16 entries by addRecord.
    */
   public final Set<TrackedBlock> violations;
   /**
    * Keyed by player UUID, but only this player's own entry is read or written here; each list
    * runs oldest to newest, holds at most 20 entries and pairs a location with its capture time in
    * epoch milliseconds.
    */
   private final Map<UUID, List<Map.Entry<Location, Long>>> locationHistory;
   private final FlyingData flyingData;
   /**
    * Set only in the constructor, so isCooldownOver measures time since this object was created.
    */
   private long lastCheckTime;
   private Player player;
   public Location lastLocation;
   public Vector velocity;
   public boolean onIce;
   public boolean climbing;
   public int ticksAlive;
   public boolean blocking;
   public boolean hitByProjectile;
   public boolean mounted;
   public boolean hasVelocity;
   public boolean inWater;
   public boolean ridingBoat;
   public boolean elytraGliding;
   public boolean invulnerable;
   public boolean hasFallDamage;
   public boolean inBed;
   public boolean gliding;
   public boolean noDecay;
   public boolean hasLevitation;
   public boolean onLadder;
   public boolean hasBlockAbove;
   public boolean slimeBounce;
   public boolean inVehicle;
   public boolean sneaking;
   public boolean chunkLoaded;
   public boolean inLiquid;
   public boolean swimming;
   public boolean fastSwim;
   public Location spawnLocation;
   public Location pendingLocation;
   public static boolean trapFlag;

   public Player getPlayer() {
      return this.player;
   }

   public TimedRecord getFlightTracker() {
      return this.flightTracker;
   }

   public MaterialRecord getBuffer() {
      return this.teleportBuffer;
   }

   public ItemRecord getPacketHistory() {
      return this.packetHistory;
   }

   public PlayerState getHistoryLog() {
      return this.historyLog;
   }

   public TripleValueRecord getDamageTracker() {
      return this.damageTracker;
   }

   public LagRecord getLagData() {
      return this.lagData;
   }

   public SpeedRecord getSpeedTracker() {
      return this.speedTracker;
   }

   public PlayerData(Player player) {
      // Five slots, all starting at 0, so the inherited timestamp methods accept indexes 0 through
      // 4.
      super(new long[]{0L, 0L, 0L, 0L, 0L});
      int flowState = instances;
      this.violations = new ConcurrentSet<>();
      this.blocksNearby = new ConcurrentSet<>();
      this.nearbyEntities = new ArrayList<>();
      this.locationHistory = new HashMap<>();
      this.movementTracker = new TimestampSet();
      this.teleportBuffer = new MaterialRecord();
      this.lagData = new LagRecord();
      this.counters = new FloatValueRecord();
      this.damageTracker = new TripleValueRecord();
      this.speedTracker = new SpeedRecord();
      this.packetHistory = new ItemRecord();
      this.velocityCounter = new TimedEntry();
      this.flyingData = new FlyingData();
      this.pingTracker = new MovementRecord();
      this.flightTracker = new TimedRecord();
      this.teleportTracker = new RateLimiter();
      this.timers = new CountdownGroup();
      this.inLiquid = false;
      this.inWater = false;
      this.hasLevitation = false;
      this.ridingBoat = false;
      this.fastSwim = false;
      this.blocking = false;
      this.onIce = false;
      this.noDecay = false;
      this.inBed = false;
      this.hitByProjectile = false;
      this.hasFallDamage = false;
      this.sneaking = false;
      this.onLadder = false;
      this.chunkLoaded = false;
      this.hasVelocity = false;
      this.swimming = false;
      this.hasBlockAbove = false;
      this.climbing = false;
      this.inVehicle = false;
      this.elytraGliding = false;
      // Unlike every other flag, gliding, mounted and slimeBounce start out true.
      this.gliding = true;
      this.mounted = true;
      this.slimeBounce = true;
      this.lastMoveTime = 0L;
      this.airTicks = 0L;
      this.ticksAlive = 0;
      this.lastCheckTime = System.currentTimeMillis();
      this.player = player;
      // lastLocation and spawnLocation both begin at the player's position at creation time.
      this.lastLocation = player.getLocation();
      this.spawnLocation = player.getLocation();
      this.velocity = new Vector(0, 0, 0);
      this.pendingLocation = null;
      if (flowState != 0) {
         EventCounter.instances++;
      }
   }

   /**
    * True only when lastMoveTime is above 20 and more than 3000 ms have passed since construction;
    * lastMoveTime 21 at 3001 ms gives true, while either value at its limit gives false.
    */
   public boolean isCooldownOver() {
      if (this.lastMoveTime <= 20L) {
         return false;
      }
      if (System.currentTimeMillis() - this.lastCheckTime <= 3000L) {
         return false;
      }
      if (trapFlag) {
         throw null;
      }
      return true;
   }

   /**
    * Checks each worn armor piece, skipping null and AIR slots, and compares each enchantment's
    * getName() with name exactly; returns 0 when no worn piece carries a matching enchantment.
    */
   public int getArmorEnchantmentLevel(String name) {
      int flowState = instances;

      for (ItemStack stack : this.getPlayer().getInventory().getArmorContents()) {
         if (stack != null && stack.getType() != Material.AIR) {
            if (trapFlag) {
               throw null;
            }

            for (Map.Entry<Enchantment, Integer> entry : stack.getEnchantments().entrySet()) {
               // Gives 1 or 0, so the loop below runs only for the named enchantment, where level
               // is then replaced by the enchantment's actual level.
               int level = entry.getKey().getName().equals(name) ? 1 : 0;

               while (level != 0) {
                  level = entry.getValue();
                  if (flowState == 0) {
                     return level;
                  }
               }
            }
         }

         if (trapFlag) {
            throw null;
         }
      }

      return 0;
   }

   /**
    * Once 16 records are held, further ones are dropped without notice; a record equal to one
    * already held leaves the set unchanged.
    */
   public void addRecord(TrackedBlock record) {
      if (this.violations.size() >= 16) {
         return;
      }

      this.violations.add(record);
   }

   /**
    * Estimates where the player was ping + 175 ms ago from the history built by recordLocation;
    * returns the live location when there is no history or no sample is that old.
    */
   public Location getPastLocation(int ping) {
      List<Map.Entry<Location, Long>> playerHistory = this.locationHistory.get(this.player.getUniqueId());
      long now = System.currentTimeMillis();

      if (playerHistory == null) {
         return this.player.getLocation();
      }

      int target = ping + 175;

      // Walks from newest to oldest and stops at the first sample at least target ms old, which is
      // the newest sample at or past the target age.
      for (int index = playerHistory.size() - 1; index >= 0; index--) {
         int passed = (int)(now - playerHistory.get(index).getValue());

         if (passed >= target) {
            // When even the newest sample is old enough, there is no newer point to blend toward,
            // so it is returned as stored.
            if (index == playerHistory.size() - 1) {
               if (trapFlag) {
                  throw null;
               }

               return playerHistory.get(index).getKey();
            }

            // Interpolate between this sample and the next newer one at the target age
            Map.Entry<Location, Long> entry = playerHistory.get(index);
            Map.Entry<Location, Long> nextEntry = playerHistory.get(index + 1);
            // The denominator equals the time gap between the two samples, at least 40 ms given
            // recordLocation's spacing. E.g. target 200 with the older sample aged 250 and the
            // newer aged 150 gives delta = 50 / 100 = 0.5, the midpoint.
            double delta = (double)(passed - target) / (passed - (now - nextEntry.getValue()));
            // Cloning leaves the stored sample unchanged; the result keeps the older sample's
            // world, yaw and pitch, and only x, y and z move.
            Location interpolated = entry.getKey().clone();
            Vector step = nextEntry.getKey().toVector().subtract(interpolated.toVector());
            step.multiply(delta);
            interpolated.add(step);
            return interpolated;
         }

         if (trapFlag) {
            throw null;
         }
      }

      return this.player.getLocation();
   }

   public int getPotionAmplifier(String name) {
      int flowState = instances;

      for (PotionEffect effect : this.getPlayer().getActivePotionEffects()) {
         int amplifier = effect.getType().getName().equals(name) ? 1 : 0;

         while (amplifier != 0) {
            amplifier = effect.getAmplifier() + 1;
            if (flowState == 0) {
               return amplifier;
            }
         }
      }

      return 0;
   }

   public CountdownGroup getTimers() {
      return this.timers;
   }

   public FloatValueRecord getCounters() {
      return this.counters;
   }

   public TimedEntry getVelocityCounter() {
      return this.velocityCounter;
   }

   /**
    * If the player is flying, may fly, or noDecay is set, refills the fall countdown to its
    * initial 15 and returns true; otherwise returns whether the fall countdown is still above
    * zero.
    */
   public boolean isFlyingAllowed() {
      if (!this.player.isFlying() && !this.player.getAllowFlight()) {
         if (trapFlag) {
            throw null;
         }

         if (!this.noDecay) {
            return this.getTimers().getFall().getValue() != 0;
         }

         if (trapFlag) {
            throw null;
         }
      }

      this.getTimers().getFall().resetToInitial();
      return true;
   }

   public void recordLocation(Location loc) {
      // getOrDefault hands back a new list on the first call, and that list is not in the map
      // until the put at the end.
      List<Map.Entry<Location, Long>> playerHistory = this.locationHistory.getOrDefault(this.player.getUniqueId(), new ArrayList<>());
      long now = System.currentTimeMillis();

      // A sample taken less than 40 ms after the previous one is dropped, so the stored samples
      // are at least 40 ms apart.
      if (playerHistory.size() > 0 && now - playerHistory.get(playerHistory.size() - 1).getValue() < 40L) {
         if (trapFlag) {
            throw null;
         }

         return;
      }

      playerHistory.add(new AbstractMap.SimpleEntry<>(loc, now));
      // Removing index 0 drops the oldest sample; with this check after each add the list never
      // exceeds 20, covering at least 760 ms once full.
      if (playerHistory.size() > 20) {
         playerHistory.remove(0);
         if (trapFlag) {
            throw null;
         }
      }

      // Needed on the first call so the new list gets stored; after that it writes back the same
      // list.
      this.locationHistory.put(this.player.getUniqueId(), playerHistory);
   }

   public RateLimiter getTeleportTracker() {
      return this.teleportTracker;
   }

   public FlyingData getFlyingData() {
      return this.flyingData;
   }

   public MovementRecord getPingTracker() {
      return this.pingTracker;
   }

   public TimestampSet getMovementTracker() {
      return this.movementTracker;
   }
}
