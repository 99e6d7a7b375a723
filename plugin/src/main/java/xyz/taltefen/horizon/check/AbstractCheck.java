/*
 * Base class for per-type cheat checks: the constructor reads this type's section of the primary
 * config into enable/value settings, integer violation levels mapped to command lists, and a
 * threshold, then registers the check only if that loading succeeded. Subclasses handle events in
 * check, gate work with shouldCheck, add their violation maps with addTracker, and report through
 * addViolation. addViolation sums the trackers' maps into one total, runs the motion action above
 * the threshold, broadcasts a formatted alert, and dispatches the commands of every level the
 * total reaches or crosses. Alerts and commands are scheduled through the provider's runSync
 * rather than run on the calling thread.
 */
package xyz.taltefen.horizon.check;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.api.event.PlayerCheatEvent;
import xyz.taltefen.horizon.config.ConfigValues;
import xyz.taltefen.horizon.config.Messages;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.AlertToggle;
import xyz.taltefen.horizon.util.ConsoleLogger;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public abstract class AbstractCheck {
    public static int count;
    public static boolean tampered;
    private static final String[] STRINGS;
    private final CheckType type;
    /**
     * Holds the last summed total seen by addViolation for each player, which is how a level
     * counts as crossed only once.
     */
    private final Map<PlayerData, Float> violations;
    private final ConfigurationSection config;
    /**
     * Per setting, the key is whether it is enabled and the value is its configured number.
     */
    protected final Map<String, Map.Entry<Boolean, Float>> settings;
    private final Map<Integer, List<String>> actionsByLevel;
    /**
     * Each tracker's violation map is summed by getViolations; an empty list gives a total of 0.
     */
    private final List<Check> trackers;
    /**
     * A value of -1 turns off both the motion action and isOverThreshold.
     */
    private final float threshold;
    final Predicate<PlayerData> bypassFilter;

    /**
     * The early returns skip EntityRegistry.register, so a check whose section is missing or
     * incomplete is built but never registered.
     */
    public AbstractCheck(final CheckType type) {
        this.type = type;
        this.violations = new ConcurrentHashMap<>();
        this.config = Horizon.getInstance().primaryConfig.getConfigurationSection(this.type.name().toLowerCase());
        this.bypassFilter = data -> hasBypassPermission(type, data);
        // With no section, the fields still get empty collections and a threshold of 1, so later
        // calls find nothing rather than null.
        if(this.config == null) {
            this.threshold = 1.0f;
            this.settings = new HashMap<>();
            this.actionsByLevel = new HashMap<>();
            this.trackers = new ArrayList<>();
            ConsoleLogger.logError(STRINGS[29] + this.type.name() + STRINGS[13]);
            return;
        }
        this.threshold = this.config.contains(STRINGS[24]) ? (float) this.config.getDouble(STRINGS[18]) : 1.0f;
        this.settings = new HashMap<>();
        this.actionsByLevel = new HashMap<>();
        this.trackers = new ArrayList<>();
        if(!this.loadSettings()) {
            ConsoleLogger.logError(STRINGS[4] + this.type.name() + STRINGS[7]);
            return;
        }
        EntityRegistry.register(this);
    }

    private static void broadcast(final String msg) {
        for(Player player : AlertToggle.getToggledPlayers()) {
            player.sendMessage(msg);
        }
    }

    private static boolean hasBypassPermission(final CheckType type, final PlayerData data) {
        return data.getPlayer().hasPermission(STRINGS[26] + type.name().toLowerCase());
    }

    public abstract void check(final Event event);

    /**
     * No-op hooks for subclasses to override; onInterval and onPlayerQuit below work the same way.
     */
    public void onTick(long tick) {
    }

    public void onInterval(long interval) {
    }

    /**
     * A setting is checked only if it was loaded, is enabled, and the player has neither the
     * type-wide permission nor the permission built from this type plus the setting name; unknown
     * settings return false.
     */
    public boolean shouldCheck(final PlayerData data, final String setting) {
        final Map.Entry<Boolean, Float> entry = this.settings.get(setting);
        return entry != null && (boolean) entry.getKey()
                && !data.getPlayer().hasPermission(STRINGS[14] + type.name().toLowerCase())
                && !data.getPlayer().hasPermission(STRINGS[26] + type.name().toLowerCase() + StringDecoder.decryptString("", 558373437) + setting.toLowerCase());
    }

    public void addViolation(final Event event, final PlayerData data, final String setting, final MotionType action,
                             final Map<PlayerData, Float> violations, final float vl, final String... info) {
        // The cooldown gate comes first, so a player in cooldown fires no event and gains no
        // violation.
        if (!data.isCooldownOver()) return;
        PlayerCheatEvent event2 = new PlayerCheatEvent(data.getPlayer(), this.type, setting, vl);
        Bukkit.getPluginManager().callEvent(event2);
        // Any listener can cancel the PlayerCheatEvent, which drops the whole violation, including
        // the alert and commands.
        if (event2.isCancelled()) return;

        // The increment goes into the map the caller passes, so it only reaches the total below if
        // that map is one that a tracker returns.
        violations.put(data, violations.getOrDefault(data, 0.0f) + vl);
        final float violation = this.getViolations(data);
        // The first form keeps the decimals without trailing zeros (2.50 gives "2.5"); the second
        // rounds half up to a whole number (2.5 gives "3").
        final String violationsString = BigDecimal.valueOf(violation).stripTrailingZeros().toPlainString();
        final String violationsString2 = BigDecimal.valueOf(violation).setScale(0, RoundingMode.HALF_UP)
                .toPlainString();
        // Same test as isOverThreshold; with a threshold of 1, a total of 1.0 does not trigger and
        // 1.5 does.
        if (violation > this.threshold && this.threshold != -1.0f) {
            action.handle(this.type, event, data);
        }
        final StringBuilder builder = new StringBuilder();
        // Each info part gets a separator appended, and trim below removes the trailing whitespace
        // from the result.
        for(String str : info) builder.append(str).append(StringDecoder.decryptString("", -592159289));
        final String message = (Messages.prefix + Messages.debug
                .replace(STRINGS[20], data.getPlayer().getName())
                .replace(STRINGS[27], this.type.name())
                .replace(STRINGS[6], setting)
                .replace(STRINGS[25], builder.toString().trim())
                .replace(STRINGS[22], violationsString)
                .replace(STRINGS[28], violationsString2)
                .replace(STRINGS[9], String.valueOf(vl))
                .replace(STRINGS[32], String.valueOf(ImplFactory.getProvider().getPing(data.getPlayer())))
                .replace(STRINGS[21], ImplFactory.getProvider().getServerVersion()));
        ImplFactory.getProvider().runSync(() -> broadcast(message));
        if (AlertToggle.sendConsole) ConsoleLogger.console.sendMessage(message);
        final List<String> commands = new ArrayList<>();
        // Example with a level of 5: going from 4.5 to 5.5 fires it because the level lies
        // strictly between, and landing on exactly 5 fires it. Going from 5 to 6 does not fire it
        // again.
        final float previousViolation = this.violations.getOrDefault(data, 0f);
        for (Map.Entry<Integer, List<String>> entry : this.actionsByLevel.entrySet()) {
            if (violation == entry.getKey()
                    || previousViolation < entry.getKey() && violation > entry.getKey()) {
                commands.addAll(entry.getValue());
            }
        }
        if (!commands.isEmpty()) {
            ImplFactory.getProvider().runSync(() -> runCommands(commands, data, setting, violationsString, violationsString2, vl));
        }
        // Storing the new total here sets the starting point for the next call's crossing test.
        this.violations.put(data, violation);
    }

    /**
     * Placeholders are filled per command, and '&' color codes are translated before the command
     * is dispatched as the console sender.
     */
    private void runCommands(final List<String> commands, final PlayerData data, final String setting,
                             final String violationsString, final String violationsString2, final float vl) {
        for (String command : commands) {
            command = command
                    .replace(STRINGS[31], data.getPlayer().getName())
                    .replace(STRINGS[23], this.type.name())
                    .replace(STRINGS[19], setting)
                    .replace(STRINGS[16], violationsString)
                    .replace(STRINGS[12], violationsString2)
                    .replace(STRINGS[33], String.valueOf(vl))
                    .replace(STRINGS[11], String.valueOf(ImplFactory.getProvider().getPing(data.getPlayer())))
                    .replace(STRINGS[1], ImplFactory.getProvider().getServerVersion());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes('&', command));
        }
    }

    /**
     * Players absent from a tracker's map add 0, so the sum never fails on a new player.
     */
    private float getViolations(final PlayerData data) {
        float ret = 0.0f;
        for (Check check : this.trackers) {
            ret += check.getViolationMap().getOrDefault(data, 0.0f);
        }
        return ret;
    }

    /**
     * Both required keys must exist or nothing is loaded; the constructor then returns without
     * registering.
     */
    private boolean loadSettings() {
        if(!this.config.contains(STRINGS[10]) || !this.config.contains(STRINGS[3])) {
            ConsoleLogger.logError(STRINGS[29] + this.type.name() + STRINGS[13]);
            return false;
        }
        for (final String setting : this.config.getConfigurationSection(STRINGS[0])
                .getKeys(false)) {
            this.settings.put(setting, new AbstractMap.SimpleEntry<>(
                    this.config.getBoolean(STRINGS[5] + setting + STRINGS[15]),
                    (float) this.config.getDouble(STRINGS[5] + setting + STRINGS[2])));
        }
        for (final String level : this.config.getConfigurationSection(STRINGS[17])
                .getKeys(false)) {
            // Level keys must be integers; Integer.parseInt throws NumberFormatException on any
            // other key, which escapes the constructor.
            this.actionsByLevel.put(Integer.parseInt(level),
                    this.config.getStringList(STRINGS[30] + level));
        }
        return true;
    }

    public boolean isOverThreshold(final PlayerData data) {
        return this.getViolations(data) > this.threshold && this.threshold != -1.0f;
    }

    public void onPlayerQuit(UUID uuid) {
    }

    protected void addTracker(final Check tracker) {
        this.trackers.add(tracker);
    }

    /**
     * Without a section of its own, the check reads a fixed section of the primary config instead
     * of a path under its own section.
     */
    public ConfigValues getCheckConfig(String path) { return new ConfigValues(this.config == null ? Horizon.getInstance().primaryConfig.getConfigurationSection(StringDecoder.decryptString("", -742798525)) : this.config.getConfigurationSection(STRINGS[8] + path)); }

    public CheckType getType() {
        return this.type;
    }

    static {
        // Builds the string table: each chunk's length is the character before it, and its characters are XORed with a rotating key.
        final String[] decoded = new String[34];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String source = StringDecoder.decryptString("", 389637637);
        int sourceLength = source.length();
        // The first chunk of the first source has a fixed length of 7. Each later length is read
        // from the character that follows the chunk.
        int chunkLength = 7;
        int position = -1;
        boolean lastSource = false;
        while (true) {
            // The increment steps past the length character that was read at the end of the
            // previous chunk.
            position++;
            // Math.min keeps both substring bounds inside the source, so a final short chunk is
            // cut at the end.
            final char[] chars = source.substring(Math.min(position, sourceLength), Math.min(position + chunkLength, sourceLength)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 7) {
                    case 0: {
                        key = 0x39;
                        break;
                    }
                    case 1: {
                        key = 0x57;
                        break;
                    }
                    case 2: {
                        key = 0x2a;
                        break;
                    }
                    case 3: {
                        key = 0x5a;
                        break;
                    }
                    case 4: {
                        key = 0x1f;
                        break;
                    }
                    case 5: {
                        key = 0x33;
                        break;
                    }
                    default: {
                        key = 0x40;
                        break;
                    }
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            // When the current source is used up, the second source is loaded once with a starting
            // length of 6, and the loop ends after that source is used up as well.
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            source = StringDecoder.decryptString("", -615793395);
            sourceLength = source.length();
            chunkLength = 6;
            position = -1;
            lastSource = true;
        }
        STRINGS = decoded;
    }
}
