/*
 * Base class for checks. The constructor finds the configuration section named after the check
 * type in lower case, reads a cancel threshold and, through loadConfig, the weighted actions and
 * the commands keyed by violation level. Only a check whose configuration loads is registered with
 * CheckManager. A subclass calls fail when a player trips an action. fail raises that player's
 * violation level by weight × |amount|, cancels the event once the level exceeds the threshold,
 * sends a filled-in verbose line to verbose players and, if enabled, to the console, and
 * dispatches the commands for a level just reached. decayViolation shrinks levels between
 * failures.
 */
package xyz.taltefen.horizon.check;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.config.Config;
import xyz.taltefen.horizon.config.ConfigHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.CheckFailedEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.Logger;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.VerboseUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

/**
 * An abstract class that all checks extend from
 */
public abstract class Check {
    public static int sequence;
    public static int flowFlag;
    public static boolean skipFilter;
    private static final String[] strings;
    /**
     * Matches the movement check types; fail posts a CheckFailedEvent only for these.
     */
    private static final Predicate<CheckType> alertFilter;

    static {
        // Unpacks the string table: two packed blocks of length-prefixed chunks
        String[] decoded = new String[34];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.xorWithKey("", 1249328572);
        int packedLength = packed.length();
        int chunkLength = 8;
        int pos = -1;
        // Both blocks start with an 8-char chunk; the first uses key 100 and the second 102, and
        // each char is XOR-ed with key ^ mask, for example 100 ^ 64 = 36 at a chunk's first
        // position.
        int key = 100;
        boolean secondBlock = false;
        while (true) {
            pos++;
            String chunk = packed.substring(Math.min(pos, packedLength), Math.min(pos + chunkLength, packedLength));
            char[] chars = chunk.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // pos lands on the next chunk's length char, which the increment at the loop's top
            // skips.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = StringDecoder.xorWithKey("", -1463999494);
            packedLength = packed.length();
            chunkLength = 8;
            pos = -1;
            key = 102;
            secondBlock = true;
        }
        strings = decoded;
        alertFilter = Check::isMovementType;
    }

    /**
     * Tests whether the user holds the permission made of a table prefix and this type's
     * lower-case name.
     */
    final Predicate<User> permissionFilter;
    /**
     * Action name mapped to its enabled flag and weight, filled by loadConfig.
     */
    protected final Map<String, Map.Entry<Boolean, Float>> actions;
    private final CheckType type;
    /**
     * Violation level above which events are cancelled; -1 turns cancelling off, and 1.0 is used
     * when no value is configured.
     */
    private final float threshold;
    /**
     * Violation level mapped to the console commands to run when that level is reached.
     */
    private final Map<Integer, List<String>> commands;
    private final Map<User, Float> violations;
    /**
     * Level after the previous fail, used to detect a level being crossed. decayViolation does not
     * update it.
     */
    private final Map<User, Float> lastViolations;
    private final ConfigurationSection config;
    /**
     * Multiplier applied by decayViolation, normally between 0 and 1.
     */
    private float decay;

    public Check(final CheckType type, final float decay) {
        this.type = type;
        this.decay = decay;
        this.violations = new ConcurrentHashMap<>();
        this.lastViolations = new ConcurrentHashMap<>();
        // Null when the configuration has no section for this type, which leads to the else branch
        // below.
        this.config = Horizon.getInstance().config.getConfigurationSection(this.type.name().toLowerCase());
        this.permissionFilter = user -> hasTypePermission(type, user);
        if (this.config != null) {
            this.threshold = this.config.contains(Check.strings[28]) ? (float) this.config.getDouble(Check.strings[23]) : 1.0F;
            this.actions = new HashMap<>();
            this.commands = new HashMap<>();
            // A failed load leaves the check constructed but never registered with CheckManager.
            if (this.loadConfig()) {
                CheckManager.register(this);
            } else {
                Logger.logWarning(Check.strings[29] + this.type.name() + Check.strings[1]);
            }
        } else {
            this.threshold = 1.0F;
            this.actions = new HashMap<>();
            this.commands = new HashMap<>();
            Logger.logWarning(Check.strings[29] + this.type.name() + Check.strings[1]);
        }
    }

    private static boolean hasTypePermission(final CheckType checkType, final User user) {
        return user.getPlayer().hasPermission(Check.strings[8] + checkType.name().toLowerCase());
    }

    // True for the movement checks
    private static boolean isMovementType(final CheckType checkType) {
        return checkType == CheckType.FLY || checkType == CheckType.SPEED
                || checkType == CheckType.LIQUIDWALK || checkType == CheckType.PHASE;
    }

    public CheckType getType() {
        return this.type;
    }

    public void fail(final Event event, final User user, final String actionName, final CancelAction cancelAction, final float amount, final String... info) {
        // Inside the grace period nothing is recorded, cancelled or reported.
        if (!user.isPastGracePeriod()) {
            return;
        }
        final Map.Entry<Boolean, Float> action = this.actions.get(actionName);
        // An unknown action name is ignored. fail does not read the action's enabled flag;
        // isActionEnabled reports it.
        if (action == null) {
            return;
        }
        if (alertFilter.test(this.type)) {
            // The event is posted before the violation level changes.
            CheckManager.handleEvent(new CheckFailedEvent(user));
        }
        // Weight times absolute amount, for example weight 2.5 and amount -0.4 give 1.0.
        final float adder = action.getValue() * Math.abs(amount);
        this.violations.put(user, this.violations.getOrDefault(user, 0.0F) + adder);
        final float vl = this.violations.get(user);
        // Two renderings: 3.5 gives "3.5" and, rounded half up, "4". A float not exact in binary
        // shows the digits of its widened double, so 0.1 becomes 0.10000000149011612.
        final String plainString = BigDecimal.valueOf(vl).stripTrailingZeros().toPlainString();
        final String plainString2 = BigDecimal.valueOf(vl).setScale(0, RoundingMode.HALF_UP).toPlainString();
        // A threshold of -1 disables cancelling
        if (vl > this.threshold && this.threshold != -1.0F) {
            cancelAction.cancel(this.type, event, user);
        }
        final StringBuilder sb = new StringBuilder();
        for (final String part : info) {
            sb.append(part).append(StringDecoder.xorWithKey("", -1272536013));
        }
        // Each info part is followed by a decoded separator, and trim removes leading and trailing
        // whitespace from the joined text.
        final String details = sb.toString().trim();
        // Each placeholder in the debug template is replaced by its value: player, check, action,
        // details, both level formats, added amount, ping and TPS.
        final String replace = Config.PREFIX + Config.DEBUG.replace(Check.strings[25], user.getPlayer().getName())
                .replace(Check.strings[30], this.type.name())
                .replace(Check.strings[0], actionName)
                .replace(Check.strings[17], details)
                .replace(Check.strings[13], plainString)
                .replace(Check.strings[2], plainString2)
                .replace(Check.strings[15], String.valueOf(adder))
                .replace(Check.strings[6], String.valueOf(NmsUtil.getInstance().getPing(user.getPlayer())))
                .replace(Check.strings[31], NmsUtil.getInstance().getTps());
        NmsUtil.getInstance().execute(() -> sendVerbose(replace));
        if (VerboseUtil.sendConsole) {
            Logger.console.sendMessage(replace);
        }
        final LinkedList<List<String>> linkedList = new LinkedList<>();
        final float lastVl = this.lastViolations.getOrDefault(user, 0.0F);
        for (final Map.Entry<Integer, List<String>> entry : this.commands.entrySet()) {
            final float level = entry.getKey();
            // Commands run when the violation level reaches or crosses their level
            if (vl == level || (lastVl < level && vl > level)) {
                // addFirst puts the last match in front, and executeCommands runs only the front
                // list, so at most one level's commands run per fail, chosen by the HashMap's
                // iteration order.
                linkedList.addFirst(entry.getValue());
            }
        }
        if (!linkedList.isEmpty()) {
            NmsUtil.getInstance().execute(() -> executeCommands(linkedList, user, actionName, plainString, plainString2, adder));
        }
        // Stored for the next crossing test.
        this.lastViolations.put(user, vl);
    }

    /**
     * Dispatches each command of the first list as the console, after replacing the placeholders
     * in the same way as the verbose message.
     */
    private void executeCommands(final LinkedList<List<String>> list, final User user, final String actionName, final String vl, final String vlInt, final float adder) {
        for (final String command : list.getFirst()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(Check.strings[18], user.getPlayer().getName())
                    .replace(Check.strings[20], this.type.name())
                    .replace(Check.strings[7], actionName)
                    .replace(Check.strings[5], vl)
                    .replace(Check.strings[9], vlInt)
                    .replace(Check.strings[16], String.valueOf(adder))
                    .replace(Check.strings[14], String.valueOf(NmsUtil.getInstance().getPing(user.getPlayer())))
                    .replace(Check.strings[24], NmsUtil.getInstance().getTps()));
        }
    }

    /**
     * False for an unknown or disabled action. Otherwise true unless the player holds the
     * permission made of a prefix, this type's name and the action name, all in lower case.
     */
    public boolean isActionEnabled(final User user, final String actionName) {
        final Map.Entry<Boolean, Float> entry = this.actions.get(actionName);
        if (entry == null) {
            return false;
        }
        if (!entry.getKey()) {
            return false;
        }
        return !user.getPlayer().hasPermission(Check.strings[21] + this.type.name().toLowerCase()
                + StringDecoder.xorWithKey("", -266660986) + actionName.toLowerCase());
    }

    public boolean exceedsThreshold(final User user) {
        if (!this.violations.containsKey(user)) {
            return false;
        }
        // Uses the same strict comparison as fail, and a threshold of -1 never counts as exceeded.
        return this.violations.get(user) > this.threshold && this.threshold != -1.0F;
    }

    public abstract void handle(final Event event);

    public void decayViolation(final User user) {
        final Float violation = this.violations.get(user);
        if (violation == null) {
            return;
        }
        // With decay 0.9, a level of 10 becomes 9 and then 8.1; the entry never reaches zero or
        // goes away.
        this.violations.put(user, violation * this.decay);
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void onTick(final long tick) {
    }

    public void onUuid(final UUID uuid) {
    }

    public void onTickDelay(final long delay) {
    }

    /**
     * Without its own section, the check falls back to a fixed section of the root config.
     * Otherwise it uses the named sub-section, which is passed on as null when absent.
     */
    public ConfigHandler getConfigHandler(final String name) {
        if (this.config == null) {
            return new ConfigHandler(Horizon.getInstance().config.getConfigurationSection(StringDecoder.xorWithKey("", 1996877287)));
        }
        return new ConfigHandler(this.config.getConfigurationSection(Check.strings[26] + name));
    }

    private static void sendVerbose(final String message) {
        for (final Player player : VerboseUtil.getVerbosePlayers()) {
            player.sendMessage(message);
        }
    }

    private boolean loadConfig() {
        // Both keys must exist, or the check logs a warning and is not registered.
        if (!this.config.contains(Check.strings[27]) || !this.config.contains(Check.strings[33])) {
            Logger.logWarning(Check.strings[3] + this.type.name() + Check.strings[10]);
            return false;
        }
        for (final String key : this.config.getConfigurationSection(Check.strings[12]).getKeys(false)) {
            final boolean enabled = this.config.getBoolean(Check.strings[22] + key + Check.strings[32]);
            // A missing weight reads as 0, so that action adds nothing to the violation level.
            final float weight = (float) this.config.getDouble(Check.strings[26] + key + Check.strings[11]);
            this.actions.put(key, new AbstractMap.SimpleEntry<>(enabled, weight));
        }
        for (final String key : this.config.getConfigurationSection(Check.strings[19]).getKeys(false)) {
            // A command key that is not an integer throws NumberFormatException, which propagates
            // out of the constructor.
            this.commands.put(Integer.parseInt(key), this.config.getStringList(Check.strings[4] + key));
        }
        return true;
    }
}
