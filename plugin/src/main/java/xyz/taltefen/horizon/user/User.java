/*
 * Keeps per-player state for the movement and combat checks: public flags and positions that other
 * code updates, one data holder per check type, and a short timed location history. recordLocation
 * appends samples at least 40 ms apart and keeps the newest 20, and getPastLocation walks that
 * history backwards to estimate where the player was ping + 175 ms ago, interpolating between
 * neighbouring samples. Lookups for armour enchantment levels and potion amplifiers read the live
 * Player by name. hasFlightAbility refreshes a countdown in TimeData while flight is active, and
 * isPastGracePeriod needs both a tick count and wall-clock age.
 */
package xyz.taltefen.horizon.user;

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

import xyz.taltefen.horizon.user.data.BadPacketsData;
import xyz.taltefen.horizon.user.data.ChestStealerData;
import xyz.taltefen.horizon.user.data.FastBreakData;
import xyz.taltefen.horizon.user.data.FastUseData;
import xyz.taltefen.horizon.user.data.FlyData;
import xyz.taltefen.horizon.user.data.GhostBlockData;
import xyz.taltefen.horizon.user.data.KillAuraData;
import xyz.taltefen.horizon.user.data.LiquidWalkData;
import xyz.taltefen.horizon.user.data.NoFallData;
import xyz.taltefen.horizon.user.data.ScaffoldData;
import xyz.taltefen.horizon.user.data.SpeedData;
import xyz.taltefen.horizon.user.data.TimerData;
import xyz.taltefen.horizon.util.ClientBlock;

public class User extends Data {
   public Vector velocity;
   public Location previousLocation;
   public int ticks;
   public Location lastLocation;
   public boolean isSpectator;
   /**
    * Capped at 16 entries by addClientBlock; netty's ConcurrentSet is a thread-safe set.
    */
   public final Set<ClientBlock> clientBlocks;
   public boolean isBlocking;
   public boolean isUsingItem;
   private final KillAuraData killAuraData;
   public static int userCount;
   private final ThresholdData thresholdData;
   public boolean isMoving;
   /**
    * Must exceed 20 before isPastGracePeriod can return true.
    */
   public long graceTicks;
   public static boolean debugMode;
   public boolean hasTeleported;
   public boolean wasSprinting;
   private final FlyData flyData;
   private final FastUseData fastUseData;
   public final Set<Block> blocks;
   private long creationTime;
   public boolean hasDamageBoost;
   private final TimeData timeData;
   public Location teleportLocation;
   private final ScaffoldData scaffoldData;
   public long lastEventTime;
   private final ChestStealerData chestStealerData;
   public boolean wasClimbing;
   public boolean isTeleporting;
   private final SetbackData setbackData = new SetbackData();
   public boolean hasBlockPlacement;
   public final List<Entity> nearbyEntities;
   public boolean isDamaged;
   private Player player;
   public boolean hasJumped;
   public boolean isOnGround;
   private final BadPacketsData badPacketsData;
   private final GhostBlockData ghostBlockData;
   private final LiquidWalkData liquidWalkData;
   private final FastBreakData fastBreakData;
   public boolean wasAllowFlight;
   public boolean wasFlying;
   public boolean inLiquid;
   private final SpeedData speedData;
   private final TimerData timerData;
   public boolean wasOnGround;
   public boolean isGhostBlock;
   /**
    * Keyed by UUID, but both recordLocation and getPastLocation only use this user's own UUID, so
    * the map holds at most one list, ordered oldest first.
    */
   private final Map<UUID, List<Map.Entry<Location, Long>>> playerLocationHistory;
   public boolean isRiding;
   public boolean flagged;
   public final List<Map.Entry<Vector, Long>> velocityHistory;
   public boolean wasInWeb;
   public boolean wasSneaking;
   public boolean wasInWater;
   public boolean isSprinting;
   public boolean onSlimeBlock;
   public boolean wasInAir;
   public boolean isBlockingLiquid;
   public boolean isUsingItemAbove;
   public boolean inAir;
   public boolean isAirborne;
   public boolean resetLocation;
   public boolean exempt;
   public boolean moveExempt;
   public boolean horizontalExempt;
   public boolean airExempt;
   public boolean respawnOnGround;
   public int lastRespawnTick;
   private final NoFallData noFallData = new NoFallData();

   /**
    * wasSprinting, wasAllowFlight and isUsingItem start true while the other flags start false;
    * lastLocation and previousLocation both begin at the player's location at construction, and
    * creationTime starts the 3-second clock used by isPastGracePeriod.
    */
   public User(Player player) {
      super(new long[5]);
      this.velocityHistory = new ArrayList<>();
      this.clientBlocks = new ConcurrentSet<>();
      this.blocks = new ConcurrentSet<>();
      this.nearbyEntities = new ArrayList<>();
      this.playerLocationHistory = new HashMap<>();
      this.badPacketsData = new BadPacketsData();
      this.chestStealerData = new ChestStealerData();
      this.fastBreakData = new FastBreakData();
      this.fastUseData = new FastUseData();
      this.flyData = new FlyData();
      this.ghostBlockData = new GhostBlockData();
      this.killAuraData = new KillAuraData();
      this.liquidWalkData = new LiquidWalkData();
      this.scaffoldData = new ScaffoldData();
      this.speedData = new SpeedData();
      this.timerData = new TimerData();
      this.thresholdData = new ThresholdData();
      this.timeData = new TimeData();
      this.hasDamageBoost = false;
      this.isOnGround = false;
      this.flagged = false;
      this.hasJumped = false;
      this.wasOnGround = false;
      this.wasInWeb = false;
      this.wasClimbing = false;
      this.wasFlying = false;
      this.isBlocking = false;
      this.isMoving = false;
      this.wasSneaking = false;
      this.wasInWater = false;
      this.inLiquid = false;
      this.isRiding = false;
      this.isGhostBlock = false;
      this.isTeleporting = false;
      this.hasBlockPlacement = false;
      this.isSpectator = false;
      this.hasTeleported = false;
      this.isDamaged = false;
      this.wasSprinting = true;
      this.wasAllowFlight = true;
      this.isUsingItem = true;
      this.graceTicks = 0L;
      this.lastEventTime = 0L;
      this.ticks = 0;
      this.creationTime = System.currentTimeMillis();
      this.player = player;
      this.lastLocation = player.getLocation();
      this.previousLocation = player.getLocation();
      this.velocity = new Vector(0, 0, 0);
      this.teleportLocation = null;
   }

   public SetbackData getSetbackData() {
      return this.setbackData;
   }

   public void recordLocation(Location location) {
      // On the first call the fresh list is only kept because of the put at the end; later calls
      // get and mutate the stored list itself.
      List<Map.Entry<Location, Long>> history = this.playerLocationHistory.getOrDefault(this.player.getUniqueId(), new ArrayList<>());
      // For example, with the last sample at 1000 ms, a call at 1030 ms is dropped and one at 1040
      // ms is stored.
      long now = System.currentTimeMillis();
      // Samples are kept at least 40 ms apart
      if (history.size() > 0 && now - history.get(history.size() - 1).getValue() < 40L) {
         // The new location is discarded rather than replacing the last sample, so the newest
         // stored sample can be up to 39 ms old.
         return;
      }

      history.add(new AbstractMap.SimpleEntry<>(location, now));
      // Only the latest 20 samples are kept
      if (history.size() > 20) {
         // Samples are appended at the end, so index 0 is the oldest; with 40 ms minimum spacing,
         // 20 samples span at least 760 ms.
         history.remove(0);
      }

      this.playerLocationHistory.put(this.player.getUniqueId(), history);
   }

   public KillAuraData getKillAuraData() {
      return this.killAuraData;
   }

   public ChestStealerData getChestStealerData() {
      return this.chestStealerData;
   }

   /**
    * Returns the level from the first armour piece, in array order, that carries an enchantment
    * whose getName() equals the given name, not a sum or maximum; 0 when no piece has it.
    */
   public int getEnchantmentLevel(String s) {
      ItemStack[] armorContents = this.getPlayer().getInventory().getArmorContents();

      for (ItemStack stack : armorContents) {
         // Empty armour slots may be null or AIR, and neither has enchantments to check.
         if (stack != null && stack.getType() != Material.AIR) {
            for (Map.Entry<Enchantment, Integer> entry : stack.getEnchantments().entrySet()) {
               if (entry.getKey().getName().equals(s)) {
                  return entry.getValue();
               }
            }
         }
      }

      return 0;
   }

   public TimeData getTimeData() {
      return this.timeData;
   }

   /**
    * Both conditions must hold: for example, graceTicks of 25 with only 2000 ms since construction
    * still gives false.
    */
   public boolean isPastGracePeriod() {
      if (this.graceTicks > 20L && System.currentTimeMillis() - this.creationTime > 3000L) {
         return true;
      } else {
         return false;
      }
   }

   public void addClientBlock(ClientBlock clientBlock) {
      // Additions beyond 16 are silently ignored; re-adding an existing block does not grow the
      // set.
      if (this.clientBlocks.size() < 16) {
         this.clientBlocks.add(clientBlock);
      }

   }

   public Location getPastLocation(int ping) {
      List<Map.Entry<Location, Long>> history = this.playerLocationHistory.get(this.player.getUniqueId());
      long now = System.currentTimeMillis();
      // No history exists until recordLocation has run for this player, so the live location is
      // used.
      if (history == null) {
         return this.player.getLocation();
      } else {
         // Lookback in milliseconds: a ping of 50 gives a target age of 225 ms.
         int target = ping + 175;

         // Scans newest to oldest and stops at the first sample at least target ms old.
         for (int index = history.size() - 1; index >= 0; --index) {
            int age = (int) (now - history.get(index).getValue());
            if (age >= target) {
               // If even the newest sample is old enough, there is no newer sample to interpolate
               // toward.
               if (index == history.size() - 1) {
                  return history.get(index).getKey();
               }

               // Interpolate between this sample and the next newer one
               double ratio = (double) (age - target) / (double) (age - (now - history.get(index + 1).getValue()));
               // Cloned so the stored sample is not moved; add(Vector) changes only coordinates,
               // so yaw and pitch come from the older sample.
               Location location = history.get(index).getKey().clone();
               Vector offset = history.get(index + 1).getKey().toVector().subtract(location.toVector());
               offset.multiply(ratio);
               location.add(offset);
               return location;
            }
         }

         // Reached when every sample is younger than the target.
         return this.player.getLocation();
      }
   }

   public BadPacketsData getBadPacketsData() {
      return this.badPacketsData;
   }

   public ThresholdData getThresholdData() {
      return this.thresholdData;
   }

   public int getPotionAmplifier(String s) {
      for (PotionEffect effect : this.getPlayer().getActivePotionEffects()) {
         if (effect.getType().getName().equals(s)) {
            return effect.getAmplifier() + 1;
         }
      }

      return 0;
   }

   public FastBreakData getFastBreakData() {
      return this.fastBreakData;
   }

   public ScaffoldData getScaffoldData() {
      return this.scaffoldData;
   }

   public NoFallData getNoFallData() {
      return this.noFallData;
   }

   public GhostBlockData getGhostBlockData() {
      return this.ghostBlockData;
   }

   public Player getPlayer() {
      return this.player;
   }

   public TimerData getTimerData() {
      return this.timerData;
   }

   public LiquidWalkData getLiquidWalkData() {
      return this.liquidWalkData;
   }

   public SpeedData getSpeedData() {
      return this.speedData;
   }

   public FlyData getFlyData() {
      return this.flyData;
   }

   public FastUseData getFastUseData() {
      return this.fastUseData;
   }

   public boolean hasFlightAbility() {
      // Any current or previous flight state restarts the long-tick countdown; once all are off,
      // the ability is still reported until getTicksLeft reaches 0.
      if (!this.player.isFlying() && !this.player.getAllowFlight() && !this.wasFlying) {
         return this.getTimeData().getLongTick().getTicksLeft() != 0;
      } else {
         this.getTimeData().getLongTick().reset();
         return true;
      }
   }
}
