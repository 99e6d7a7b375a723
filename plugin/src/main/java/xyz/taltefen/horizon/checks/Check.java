/*
 * Serves as the abstract base of checks: each constructor loads its own settings from
 * Config.getConfigSection(this) and adds the check to a shared static list, and subclasses
 * implement check and reset. fail turns a detection into consequences: it filters the flag, lets
 * other plugins cancel it through PlayerCheatEvent, weights it and adds it to a per-player total,
 * and applies a cancel action once that total passes the threshold. It then logs the flag and runs
 * the configured commands. initLog must run before any check is built, because it creates the list
 * the constructor adds to and opens the writer fail logs through.
 */
package xyz.taltefen.horizon.checks;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.Horizon;
import xyz.taltefen.horizon.api.CheckCategory;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.api.CommandType;
import xyz.taltefen.horizon.api.event.CommandExecuteEvent;
import xyz.taltefen.horizon.api.event.PlayerCheatEvent;
import xyz.taltefen.horizon.config.ActionMap;
import xyz.taltefen.horizon.config.Config;
import xyz.taltefen.horizon.config.Message;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.thread.ThreadHandler;
import xyz.taltefen.horizon.utils.Logger;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.utils.hook.PlaceholderAPIHook;

public abstract class Check {

    /**
     * Filled once by the static block below; fail and initLog read config keys and message pieces
     * from it by index.
     */
    private static final String[] strings;
    private static List<Check> checks;
    public static Set<UUID> verboseGetter;
    private static FileWriter logWriter;
    public static boolean toConsole;
    private CheckType checkType;
    private ConfigurationSection config;
    private ActionMap actions;
    private CheckCategory category;
    private boolean enabled;
    private int threshold;
    private boolean notify;
    private Set<String> excluded;
    /**
     * Holds the running weighted violation total per player for this check alone, keyed by the
     * PlayerData object in a ConcurrentHashMap.
     */
    private Map<PlayerData, Integer> violations;

    // Builds the string table from two encoded sources; each chunk is length-prefixed and XOR-scrambled
    static {
        // All 31 slots are pre-filled, so a slot the sources never reach is not null.
        String[] decoded = new String[31];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = StringDecoder.xorWithKey("", -1122003960);
        int chunkLength = 48;
        int index = -1;
        boolean lastSource = false;
        while (true) {
            index++;
            // Starting index at -1 and incrementing it at the top makes the first chunk begin at
            // 0, and each later chunk begins one past its length character. Example: the first
            // chunk is characters 0 to 47, charAt(48) gives the next length n, and the next chunk
            // is characters 49 to 48+n.
            char[] chars = source.substring(Math.min(index, source.length()), Math.min(index + chunkLength, source.length())).toCharArray();
            // The mask cycles with j, the position inside the chunk, so every chunk restarts the
            // pattern at its own first character.
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < source.length()) {
                chunkLength = source.charAt(index);
                continue;
            }
            // After the first source runs out, the second is read the same way with a first chunk
            // of 8, and once that one runs out too the loop ends.
            if (lastSource) break;
            source = StringDecoder.xorWithKey("", 1705895711);
            chunkLength = 8;
            index = -1;
            lastSource = true;
        }
        strings = decoded;
    }

    /**
     * Settings are read only here, so later config edits do not reach an existing instance;
     * getChecks() stays null until initLog has run.
     */
    public Check(CheckCategory category, CheckType checkType, boolean notify) {
        this.category = category;
        this.checkType = checkType;
        violations = new ConcurrentHashMap<>();
        config = Config.getConfigSection(this);
        actions = (ActionMap) config.get(strings[11]);
        enabled = config.getBoolean(strings[25]);
        threshold = config.getInt(strings[27]);
        excluded = new HashSet<>(config.getStringList(strings[30]));
        this.notify = notify;
        Check.getChecks().add(this);
    }

    public static List<Check> getChecks() {
        return checks;
    }

    public abstract boolean check(Event event);

    protected void fail(PlayerData data, Event event, String preVL, Event.CancelType checkBack, int vl, String... flag) {
        Player p = data.getPlayer();
        if (!data.isActive() || !isEnabled()) return;
        // Bukkit's getBoolean yields false for a missing key, so a preVL with no entry in this
        // check's section drops the flag.
        if (!getConfigSection().getBoolean(new StringBuilder().insert(0, strings[19]).append(preVL).append(strings[23]).toString())) return;
        PlayerCheatEvent event2 = new PlayerCheatEvent(p, checkType, category);
        Bukkit.getPluginManager().callEvent(event2);
        // When another plugin cancels PlayerCheatEvent, the flag stops here before anything is
        // counted.
        if (event2.isCancelled()) return;

        int trueVL = vl;

        // Weight the added violation by the player's current level
        int buffer = data.getViolationLevel();
        // Example: vl 4 at level 10 becomes (int) 5.0 = 5, at level 200 it becomes (int) 2.76 = 2,
        // and at level 400 it becomes (int) 0.8 = 0, which the floor below lifts to 1.
        if (buffer < 30) trueVL = (int) (trueVL * 1.25);
        else if (buffer < 105) trueVL = trueVL * 1;
        else if (buffer < 180) trueVL = (int) (trueVL * 0.8);
        else if (buffer < 255) trueVL = (int) (trueVL * 0.69);
        else if (buffer < 325) trueVL = (int) (trueVL * 0.37);
        else if (buffer > 325) trueVL = (int) (trueVL * 0.2);

        // Every flag that gets this far adds at least 1, even when vl is zero or negative or the
        // scaling truncated it away.
        if (trueVL < 1) trueVL = 1;

        violations.put(data, violations.getOrDefault(data, 0) + trueVL);
        int currentVL = violations.get(data);

        // The comparison is strictly greater, so a total equal to the threshold still only logs
        // and runs commands.
        if (currentVL > threshold) {
            // An explicit checkBack wins, then the event's own cancel type, and with neither there
            // is no cancel action.
            Event.CancelType cancelType = checkBack != null ? checkBack : event != null ? event.getCancelType() : null;
            if (cancelType != null) {
                switch (cancelType) {
                    case TELEPORT_BACK:
                        ThreadHandler.teleportBack(p, data.getLastLocation());
                        data.getNetworkData().getConnection().flush();
                        break;
                    case DELAY:
                        // DELAY only stores the current time on the player's data and cancels
                        // nothing by itself.
                        data.setLastTime(System.currentTimeMillis());
                        break;
                    case CANCEL:
                        event.setCancelled(true);
                        break;
                    case DAMAGE:
                        // Damage equals the drop from the last stored location to the current one,
                        // or 0 when the player is level or higher; for example, a last Y of 70 and
                        // a current Y of 64 deal 6.
                        ThreadHandler.damage(p, data.getLastLocation().getY() - p.getLocation().getY() > 0.0
                                ? data.getLastLocation().getY() - p.getLocation().getY() : 0.0);
                        break;
                    case ACTION:
                        NmsUtil.getInstance().sendAction(p, 50);
                        break;
                }
            }
        }

        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern(strings[18]));
        StringBuilder flagsBuilder = new StringBuilder();
        // Each flag entry is followed by the separator strings[26], except the last, which gets a
        // different closing string.
        for (int i = 0; i < flag.length; i++) {
            flagsBuilder.append(flag[i])
                    .append(i == flag.length - 1 ? StringDecoder.xorWithKey("", 755637297) : strings[26]);
        }
        String flags = flagsBuilder.toString();

        try {
            // File logging depends on a plugin config switch; an IOException is printed, and the
            // messages and commands below still run.
            if (Horizon.getInstance().getConfig().getBoolean(strings[29])) {
                logWriter.write(new StringBuilder().insert(0, StringDecoder.xorWithKey("", -834185893)).append(dateTime).append(strings[15]).append(p.getName()).append(strings[21]).append(checkType.name()).append(strings[20]).append(preVL).append(StringDecoder.xorWithKey("", 887304349)).append(flags).append(strings[1]).append(trueVL).append(strings[6]).append(data.getViolationLevel()).append(StringDecoder.xorWithKey("", -1737761942)).toString());
                logWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The verbose line goes to the flagged player, and only when that player's own UUID is in
        // verboseGetter.
        if (verboseGetter.contains(p.getUniqueId()))
            ThreadHandler.sendMessage(p, Message.PREFIX + strings[22] + p.getName() + strings[2] + checkType.name() + strings[16] + preVL + strings[28] + flags + strings[10] + trueVL + strings[8] + data.getViolationLevel());
        if (toConsole)
            Logger.info(new StringBuilder().insert(0, Message.PREFIX).append(strings[7]).append(p.getName()).append(strings[12]).append(checkType.name()).append(strings[9]).append(preVL).append(strings[5]).append(flags).append(strings[10]).append(trueVL).append(strings[8]).append(data.getViolationLevel()).toString());
        if (notify) ThreadHandler.runCheckActions(checkType, data);
        // Every-time commands run on each flag that passed the filters, whether or not the
        // threshold was reached. The player name is substituted first, then PlaceholderAPI
        // placeholders, and a cancelled CommandExecuteEvent skips just that command.
        if (actions.getEveryTimeCommands() != null) {
            for (String command : actions.getEveryTimeCommands()) {
                String finalString = PlaceholderAPIHook.setPlaceholders(p, command.replace(strings[24], p.getName()));
                CommandExecuteEvent event3 = new CommandExecuteEvent(p, checkType, category, finalString, CommandType.EVERYTIME);
                Bukkit.getPluginManager().callEvent(event3);
                if (!event3.isCancelled()) ThreadHandler.dispatchCommand(finalString);
            }
        }
        if (actions.getSpecifiedCommands() != null) {
            for (Map.Entry<Integer, List<String>> entry : actions.getSpecifiedCommands().entrySet()) {
                // Run only when this flag crosses the configured level or lands exactly on it
                if ((currentVL - trueVL >= entry.getKey() || currentVL <= entry.getKey()) && currentVL != entry.getKey()) continue;
                for (String command : entry.getValue()) {
                    String finalString = PlaceholderAPIHook.setPlaceholders(p, command.replace(strings[13], p.getName()));
                    CommandExecuteEvent event3 = new CommandExecuteEvent(p, checkType, category, finalString, CommandType.SPECIFIED);
                    Bukkit.getPluginManager().callEvent(event3);
                    if (!event3.isCancelled()) ThreadHandler.dispatchCommand(finalString);
                }
            }
        }
    }

    public ConfigurationSection getConfigSection() {
        return config;
    }

    /**
     * Creates the shared check list first, then the log folder and a file named by formatting the
     * current time with strings[3] plus strings[14]. A failed mkdirs or createNewFile only logs a
     * warning, and the writer opens in append mode so earlier lines are kept. Any exception is
     * printed rather than thrown, and the verbose receivers and console output are reset on every
     * call.
     */
    public static void initLog() {
        checks = new LinkedList<>();
        try {
            File logFile = new File(Horizon.getInstance().getDataFolder() + strings[4]);
            if (!logFile.exists())
                if (!logFile.mkdirs())
                    Logger.warn(strings[0]);

            String logName = LocalDateTime.now().format(DateTimeFormatter.ofPattern(strings[3]));
            File logTxt = new File(logFile, logName + strings[14]);
            if (!logTxt.exists())
                if (!logTxt.createNewFile())
                    Logger.warn(strings[17]);

            logWriter = new FileWriter(logTxt, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        verboseGetter = new HashSet<>();
        toConsole = false;
    }

    /**
     * Returns the live set, so changes made by callers apply to this check.
     */
    public Set<String> getExcluded() {
        return excluded;
    }

    /**
     * Returns the live map, so callers see and change the same totals that fail adds to.
     */
    public Map<PlayerData, Integer> getViolations() {
        return violations;
    }

    public CheckType getCheckType() {
        return checkType;
    }

    public ActionMap getActions() {
        return actions;
    }

    public abstract void reset(UUID uuid);

    public boolean isEnabled() {
        return enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isNotify() {
        return notify;
    }

    public CheckCategory getCategory() {
        return category;
    }
}
