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
import xyz.taltefen.horizon.config.ConfigHandler;
import xyz.taltefen.horizon.config.Settings;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.Logger;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.VerboseUtil;

public abstract class Check {

    public static int sequence = 0;

    // Decoded string table
    private static final String[] strings;

    static {
        // Decode the string table from two encoded blocks
        String[] decoded = new String[34];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = StringDecoder.decryptString("", -570475878);
        int length = encoded.length();
        int partLength = 15;
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(Math.min(position, length), Math.min(position + partLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x67;
                        break;
                    case 1:
                        key = 0x5C;
                        break;
                    case 2:
                        key = 0x5B;
                        break;
                    case 3:
                        key = 0x1B;
                        break;
                    case 4:
                        key = 0x4B;
                        break;
                    case 5:
                        key = 0x19;
                        break;
                    default:
                        key = 0x36;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            if ((position += partLength) < length) {
                partLength = encoded.charAt(position);
            } else if (!secondBlock) {
                encoded = StringDecoder.decryptString("", 1229426500);
                length = encoded.length();
                partLength = 34;
                position = -1;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    final Predicate<User> permissionPredicate;
    // Check type
    private final CheckType type;
    // Components for getting the total violations
    private final List<AbstractCheck> components;
    // Violation level threshold
    private final float threshold;
    // Actions (commands)
    private final Map<Integer, List<String>> actionsByLevel;

    protected final Map<String, Map.Entry<Boolean, Float>> enabledByName;
    // Config
    private final ConfigurationSection config;
    // User violation levels
    private final Map<User, Float> violationLevels;

    public Check(CheckType type) {
        this.type = type;
        violationLevels = new ConcurrentHashMap<>();
        // Load config
        this.config = Horizon.getInstance().config.getConfigurationSection(this.type.name().toLowerCase());
        this.permissionPredicate = p -> hasTypePermission(type, p);
        if (config != null) {
            threshold = config.contains(strings[31]) ? (float) config.getDouble(strings[7]) : 1;
            enabledByName = new HashMap<>();
            actionsByLevel = new HashMap<>();
            components = new ArrayList<>();
            // Load info
            if (loadConfig()) {
                // Register this check
                CheckManager.register(this);
            } else {
                Logger.log(strings[1] + this.type.name() + strings[4]);
            }
        } else {
            threshold = 1;
            enabledByName = new HashMap<>();
            actionsByLevel = new HashMap<>();
            components = new ArrayList<>();
            Logger.log(strings[1] + this.type.name() + strings[4]);
        }
        if (Event.eventCount == 0) {
            return;
        }
        AbstractCheck.count++;
    }

    public static boolean disabled;

    // Handle tick
    public void onPreTick(long timeStamp) {
    }

    private void runCommands(List<String> commands, User user, String info, String total, String formattedTotal, float vl) {
        for (String command : commands) {
            command = command.replace(strings[27], user.getPlayer().getName())
                    .replace(strings[8], type.name())
                    .replace(strings[14], info)
                    .replace(strings[19], total)
                    .replace(strings[9], formattedTotal)
                    .replace(strings[24], String.valueOf(vl))
                    .replace(strings[18], String.valueOf(NmsUtil.getInstance().getPing(user.getPlayer())))
                    .replace(strings[23], NmsUtil.getInstance().getVersion());
            // Run the command
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ChatColor.translateAlternateColorCodes('&', command));
        }
    }

    public void onPostTick(long timeStamp) {
    }

    /**
     * Get the config handler of a sub-check
     *
     * @param key Key
     * @return ConfigHandler
     */
    public ConfigHandler getConfigHandler(String key) {
        if (config != null)
            return new ConfigHandler(config.getConfigurationSection(strings[13] + key));
        return new ConfigHandler(Horizon.getInstance().config.getConfigurationSection(StringDecoder.decryptString("", -262149901)));
    }

    // Fail the check
    public void fail(Event event, User user, String info, CancelAction cancelAction, Map<User, Float> violations, float weight, String... details) {
        // Do not punish
        if (!user.isPastGracePeriod()) {
            return;
        }
        // Call event
        PlayerCheatEvent checkEvent = new PlayerCheatEvent(user.getPlayer(), type, info, weight);
        Bukkit.getPluginManager().callEvent(checkEvent);
        // Check if the event is cancelled
        if (checkEvent.isCancelled()) {
            return;
        }
        // Handle violation
        // Increment vl
        float temp = violations.getOrDefault(user, 0f);
        temp += weight;
        violations.put(user, temp);
        // Get the total vl
        float total = getTotalViolations(user);
        // Format
        String verboseTotal = BigDecimal.valueOf(total).stripTrailingZeros().toPlainString();
        String verboseFormattedTotal = BigDecimal.valueOf(total).setScale(0, RoundingMode.HALF_UP).toPlainString();
        // Handle punishments
        if (total > threshold && threshold != -1) {
            cancelAction.run(type, event, user);
        }
        // Parse details
        StringBuilder detailsBuilder = new StringBuilder();
        for (String s : details) {
            detailsBuilder.append(s).append(StringDecoder.decryptString("", 1778919287));
        }
        String verboseDetails = detailsBuilder.toString().trim();
        // Run verbose
        String verbose = Settings.Message.prefix + Settings.Message.debug
                .replace(strings[3], user.getPlayer().getName())
                .replace(strings[5], type.name())
                .replace(strings[10], info)
                .replace(strings[2], verboseDetails)
                .replace(strings[17], verboseTotal)
                .replace(strings[25], verboseFormattedTotal)
                .replace(strings[33], String.valueOf(weight))
                .replace(strings[12], String.valueOf(NmsUtil.getInstance().getPing(user.getPlayer())))
                .replace(strings[11], NmsUtil.getInstance().getVersion());
        // Run sync
        NmsUtil.getInstance().runSync(() -> sendVerbose(verbose));
        if (VerboseUtil.sendConsole) {
            Logger.console.sendMessage(verbose);
        }
        // Run commands
        List<String> commands = new ArrayList<>();
        // The previous vl
        float prevTotal = violationLevels.getOrDefault(user, 0f);
        // Iterate and add all actions that we should run
        for (Map.Entry<Integer, List<String>> entry : actionsByLevel.entrySet()) {
            if (total == entry.getKey() || (prevTotal < entry.getKey() && total > entry.getKey())) {
                commands.addAll(entry.getValue());
            }
        }
        // Run commands
        if (!commands.isEmpty()) {
            NmsUtil.getInstance().runSync(() -> runCommands(commands, user, info, verboseTotal, verboseFormattedTotal, weight));
        }
        // Save the total vl
        violationLevels.put(user, total);
    }

    /**
     * Load the info of this check
     *
     * @return Returns true if successfully loaded the config
     */
    private boolean loadConfig() {
        // Return if contains is false
        if (!config.contains(strings[22]) || !config.contains(strings[29])) {
            Logger.log(strings[26] + type.name() + strings[32]);
            return false;
        }

        // Load all the sub checks
        for (String key : config.getConfigurationSection(strings[15]).getKeys(false)) {
            final boolean bool = config.getBoolean(strings[16] + key + strings[30]);
            final float severity = (float) config.getDouble(strings[16] + key + strings[28]);

            // Put in hashmap
            enabledByName.put(key, new AbstractMap.SimpleEntry<>(bool, severity));
        }
        // Load all the actions
        for (String key : config.getConfigurationSection(strings[6]).getKeys(false)) {
            actionsByLevel.put(Integer.parseInt(key), config.getStringList(strings[21] + key));
        }

        return true;
    }

    /**
     * Register a check
     *
     * @param check Check
     */
    protected void addComponent(AbstractCheck check) {
        components.add(check);
    }

    /**
     * Get the type of this check
     *
     * @return CheckType
     */
    public CheckType getType() {
        return type;
    }

    // Check if the player has the permission of a check type
    private static boolean hasTypePermission(CheckType type, User user) {
        return user.getPlayer().hasPermission(strings[20] + type.name().toLowerCase());
    }

    // Get the global violation level of the player
    private float getTotalViolations(User user) {
        float violationLevel = 0f;
        // Calculate the global violation level
        for (AbstractCheck check : components) {
            violationLevel += check.getViolations().getOrDefault(user, 0f);
        }
        return violationLevel;
    }

    // Check if a specific sub-check of this check is enabled
    public boolean canCheck(User user, String checkName) {
        // Get the info from the hashmap
        final Map.Entry<Boolean, Float> entry = enabledByName.get(checkName);
        // Return if this sub-check does not exist or is disabled
        if (entry == null || !entry.getKey()) {
            return false;
        }
        // Return if the player has the permission to bypass this check
        if (user.getPlayer().hasPermission(strings[0] + type.name().toLowerCase())) {
            return false;
        }
        // Return if the player has permission to bypass this sub-check
        return !user.getPlayer().hasPermission(strings[20] + type.name().toLowerCase() + StringDecoder.decryptString("", 1985408411) + checkName.toLowerCase());
    }

    public void onUuid(UUID uuid) {
    }

    // Check if player is currently over threshold
    public boolean isOverThreshold(User user) {
        if (getTotalViolations(user) > threshold) {
            // Value was set as -1 to never punish
            return threshold != -1;
        }
        return false;
    }

    // Handle event
    public abstract void handle(Event event);

    private static void sendVerbose(String message) {
        for (Player ps : VerboseUtil.getPlayers()) {
            ps.sendMessage(message);
        }
    }
}
