/*
 * Holds the per-player state used by movement and combat checks. The constructor builds the data
 * objects for each check, a set of boolean flags, location and timing fields, and short histories.
 * addLocationHistory records positions in a throttled, size-capped list. getPastLocation reads
 * that list back to estimate where the player stood a ping-dependent time ago, interpolating
 * between two samples. Helper queries read potion levels, armor enchantments, flight permission
 * and a grace window after creation from the live Player.
 */
package xyz.taltefen.horizon.user;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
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
import xyz.taltefen.horizon.util.NmsUtil;

public class User extends Data {

    static {
        if (!isChecked()) {
            setInitialized(true);
        }
    }

    public static boolean debugEnabled;
    private static boolean initialized;
    public final List<Map.Entry<Vector, Long>> velocityHistory;
    /**
     * Capped at 16 entries by addRecentBlock, and duplicates collapse according to ClientBlock
     * equality.
     */
    public final Set<ClientBlock> recentBlocks;
    public final List<Entity> nearbyEntities;
    public boolean flagEpsilonA;
    public boolean flagNuA;
    public boolean flagXiB;
    public boolean flagAlpha;
    public boolean flagLambdaB;
    public boolean flagEtaA;
    public boolean flagEpsilonB;
    public boolean flagDeltaB;
    public boolean flagZetaA;
    public boolean flagKappaA;
    public boolean flagIotaA;
    public boolean flagMuA;
    public boolean flagNuB;
    public boolean flagEpsilonA2;
    public boolean flagGammaA;
    public boolean flagThetaB;
    public boolean flagDeltaG;
    public boolean flagLambdaA;
    public boolean flagEpsilonG;
    public boolean flagThetaA;
    public boolean flagKappaB;
    public boolean flagEtaG;
    public boolean flagBetaG;
    public Location lastLocation;
    public Location location;
    public long startupTime;
    public long lastAttackTime;
    public int ticks;
    public long creationTime;
    /**
     * Although keyed by UUID, it is only ever written under this user's own player's UUID, so it
     * holds at most one list of (location, epoch millis) pairs, oldest first.
     */
    private final Map<UUID, List<Map.Entry<Location, Long>>> locationHistory;
    private Player player;
    private SetbackData setbackData;
    private BadPacketsData badPacketsData;
    private ChestStealerData chestStealerData;
    private FastBreakData fastBreakData;
    private FastUseData fastUseData;
    private FlyData flyData;
    private GhostBlockData ghostBlockData;
    private KillAuraData killAuraData;
    private LiquidWalkData liquidWalkData;
    private NoFallData noFallData;
    private ScaffoldData scaffoldData;
    private SpeedData speedData;
    private TimerData timerData;
    private ThresholdData thresholdData;
    private TimeData timeData;

    public User(Player player) {
        // Passes a fresh, zero-filled three-element long array to the Data superclass.
        super(createData());

        this.player = player;
        this.setbackData = new SetbackData();
        this.velocityHistory = new ArrayList<>();
        this.recentBlocks = new HashSet<>();
        this.nearbyEntities = new ArrayList<>();
        this.locationHistory = new HashMap<>();
        // Bukkit's getLocation returns a new Location object each call, so location and
        // lastLocation start at the same position but are separate objects.
        this.location = player.getLocation();

        badPacketsData = new BadPacketsData();
        chestStealerData = new ChestStealerData();
        fastBreakData = new FastBreakData();
        fastUseData = new FastUseData();
        flyData = new FlyData();
        ghostBlockData = new GhostBlockData();
        killAuraData = new KillAuraData();
        liquidWalkData = new LiquidWalkData();
        noFallData = new NoFallData();
        scaffoldData = new ScaffoldData();
        speedData = new SpeedData();
        timerData = new TimerData();
        thresholdData = new ThresholdData();
        timeData = new TimeData();

        this.flagEpsilonA = false;
        this.flagNuA = false;
        this.flagXiB = false;
        this.flagAlpha = false;
        this.flagLambdaB = false;
        this.flagEtaA = false;
        this.flagEpsilonB = false;
        this.flagDeltaB = false;
        this.flagZetaA = false;
        this.flagKappaA = false;
        this.flagIotaA = false;
        this.flagMuA = false;
        this.flagNuB = false;
        this.flagEpsilonA2 = false;
        this.flagGammaA = false;
        this.flagThetaB = false;
        this.flagDeltaG = false;
        this.flagLambdaA = false;
        this.flagEpsilonG = false;
        // Unlike every other flag, these three start out true.
        this.flagThetaA = true;
        this.flagKappaB = true;
        this.flagEtaG = true;
        this.flagBetaG = false;
        this.lastLocation = player.getLocation();
        this.startupTime = 0L;
        this.lastAttackTime = 0L;
        this.ticks = 0;
        // Wall-clock start point for the three-second window that isPastGracePeriod checks.
        this.creationTime = System.currentTimeMillis();
    }

    private static long[] createData() {
        return new long[3];
    }

    /**
     * Walks the history from newest to oldest and stops at the first entry at least ping + 175 ms
     * old. It then interpolates toward the next newer entry, or returns the player's current
     * location when there is no history or no entry is old enough.
     */
    public Location getPastLocation(final int ping) {
        final List<Map.Entry<Location, Long>> locations = this.locationHistory.get(this.player.getUniqueId());
        final long currentTimeMillis = System.currentTimeMillis();
        if (locations == null) {
            return this.player.getLocation();
        }
        // Target age in milliseconds. For example, a ping of 50 gives 225 ms.
        final int pingTimestamp = ping + 175;
        for (int locationIndex = locations.size() - 1; locationIndex >= 0; --locationIndex) {
            // Age of this entry in milliseconds, narrowed to int.
            final int timestamp = (int)(currentTimeMillis - locations.get(locationIndex).getValue());
            if (timestamp < pingTimestamp) {
                continue;
            }
            // The newest entry is already old enough, so there is no newer neighbour to blend
            // with.
            if (locationIndex == locations.size() - 1) {
                return locations.get(locationIndex).getKey();
            }
            // Interpolate between this entry and the next newer one
            final double difference = (double)(timestamp - pingTimestamp) / (timestamp - (currentTimeMillis - locations.get(locationIndex + 1).getValue()));
            // Worked example with a target of 225 ms, this entry 240 ms old and the next one 200
            // ms old: the fraction is (240 - 225) / (240 - 200) = 0.375, so the result lies 37.5%
            // of the way from this position toward the newer one. The clone keeps the add below
            // from moving the stored entry.
            final Location locationFrom = locations.get(locationIndex).getKey().clone();
            final Vector differenceVector = locations.get(locationIndex + 1).getKey().toVector().subtract(locationFrom.toVector());
            differenceVector.multiply(difference);
            locationFrom.add(differenceVector);
            return locationFrom;
        }
        // Reached when every entry is younger than the target age, for example when recording
        // started only moments ago.
        return this.player.getLocation();
    }

    /**
     * Appends the location with the current time, ignoring calls that come too soon after the
     * previous entry.
     */
    public void addLocationHistory(final Location location) {
        final List<Map.Entry<Location, Long>> locations = this.locationHistory.getOrDefault(this.player.getUniqueId(), new ArrayList<>());
        final long timestamp = System.currentTimeMillis();
        // Skip entries recorded less than 40 ms after the previous one
        if (locations.size() > 0 && timestamp - locations.get(locations.size() - 1).getValue() < 40L) {
            return;
        }
        locations.add(new AbstractMap.SimpleEntry<>(location, timestamp));
        // Drops the oldest entry beyond 20. Because entries are at least 40 ms apart, the oldest
        // kept one is at least 760 ms older than the newest.
        if (locations.size() > 20) {
            locations.remove(0);
        }
        // Needed on the first call, when getOrDefault returned a new list that is not yet in the
        // map.
        this.locationHistory.put(this.player.getUniqueId(), locations);
    }

    public int getPotionAmplifier(final String name) {
        for (final PotionEffect potionEffect : this.getPlayer().getActivePotionEffects()) {
            if (potionEffect.getType().getName().equals(name)) {
                return potionEffect.getAmplifier() + 1;
            }
        }
        return 0;
    }

    /**
     * Returns the level of the first armor piece carrying the named enchantment, skipping empty or
     * AIR slots. Returns 0 when none has it.
     */
    public int getArmorEnchantmentLevel(final String name) {
        for (final ItemStack itemStack : this.getPlayer().getInventory().getArmorContents()) {
            if (itemStack == null || itemStack.getType() == Material.AIR) {
                continue;
            }
            for (Map.Entry<Enchantment, Integer> entry : itemStack.getEnchantments().entrySet()) {
                if (entry.getKey().getName().equals(name)) {
                    return entry.getValue();
                }
            }
        }
        return 0;
    }

    public boolean canFly() {
        // True if any one of the three sources allows flight.
        return this.player.isFlying() || this.player.getAllowFlight() || NmsUtil.getInstance().isFlyingAllowed(this.player);
    }

    public boolean isPastGracePeriod() {
        // Both conditions are needed. For example, with lastAttackTime still at its initial 0 this
        // stays false even long after creation, and with lastAttackTime 500 it becomes true once
        // more than 3000 ms have passed since construction.
        return this.lastAttackTime > 20L && System.currentTimeMillis() - this.creationTime > 3000L;
    }

    public void addRecentBlock(final ClientBlock block) {
        // Once 16 blocks are held, further blocks are silently ignored until the set is cleared
        // elsewhere.
        if (this.recentBlocks.size() < 16) {
            this.recentBlocks.add(block);
        }
    }

    public Player getPlayer() {
        return this.player;
    }

    public SetbackData getSetbackData() {
        return this.setbackData;
    }

    public LiquidWalkData getLiquidWalkData() {
        return this.liquidWalkData;
    }

    public NoFallData getNoFallData() {
        return this.noFallData;
    }

    public KillAuraData getKillAuraData() {
        return this.killAuraData;
    }

    public BadPacketsData getBadPacketsData() {
        return this.badPacketsData;
    }

    public FlyData getFlyData() {
        return this.flyData;
    }

    public SpeedData getSpeedData() {
        return this.speedData;
    }

    public GhostBlockData getGhostBlockData() {
        return this.ghostBlockData;
    }

    public ScaffoldData getScaffoldData() {
        return this.scaffoldData;
    }

    public TimerData getTimerData() {
        return this.timerData;
    }

    public FastBreakData getFastBreakData() {
        return this.fastBreakData;
    }

    public FastUseData getFastUseData() {
        return this.fastUseData;
    }

    public ChestStealerData getChestStealerData() {
        return this.chestStealerData;
    }

    public ThresholdData getThresholdData() {
        return this.thresholdData;
    }

    public TimeData getTimeData() {
        return this.timeData;

    }

    public static boolean isChecked() {
        return !getChecked();
    }

    public static void setInitialized(final boolean initialized) {
        User.initialized = initialized;
    }

    public static boolean getChecked() {
        return initialized;
    }


}
