/*
 * Bukkit plugin main class that enables itself in stages: it loads a bundled message list, checks
 * the server type, and copies two default YAML files into the data folder when they are absent. It
 * then loads those files, warms caches, registers a command and listener, starts a 50 ms timer
 * task and a per-tick task, and ends with an asynchronous version check. Most fixed text it logs
 * or compares comes from the static string table built once at class initialisation, so every
 * method here depends on that table. The constructor records the singleton returned by
 * getInstance, and reloadConfigs re-reads the two files and reruns warm-up and entity
 * registration.
 */
package xyz.taltefen.horizon;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.taltefen.horizon.command.HorizonCommandExecutor;
import xyz.taltefen.horizon.check.EntityRegistry;
import xyz.taltefen.horizon.config.Preloader;
import xyz.taltefen.horizon.config.YamlFile;
import xyz.taltefen.horizon.event.EventCounter;
import xyz.taltefen.horizon.exceptions.HorizonError;
import xyz.taltefen.horizon.listener.PlayerEventListener;
import xyz.taltefen.horizon.tasks.FallingBlockSweeper;
import xyz.taltefen.horizon.tasks.TickRunnable;
import xyz.taltefen.horizon.tasks.TimerHolder;
import xyz.taltefen.horizon.util.ConsoleLogger;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.ServerType;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.VersionResolver;

public final class Horizon extends JavaPlugin {

    /**
     * Fixed at 40 slots; indices are addressed directly throughout the class, and any slot no
     * chunk reaches keeps the empty string from the fill below rather than null.
     */
    private static final String[] strings;

    // Builds the string table: each source is split into length-prefixed chunks, each chunk XOR-ed with a 7-char key.
    static {
        String[] decoded = new String[40];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = StringDecoder.decryptString("", 1620876845);
        int length = source.length();
        int chunkLength = 34;
        // Starts at -1 because the loop increments first, so the first chunk begins at index 0 and
        // spans 34 characters.
        int offset = -1;
        boolean lastSource = false;
        while (true) {
            offset++;
            // Math.min clamps both bounds, so a length prefix that runs past the end yields a
            // shorter or empty chunk instead of throwing.
            char[] chars = source.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key depends only on the position inside the current chunk, so it restarts at
                // the first key for every chunk.
                switch (index % 7) {
                    case 0:
                        key = 0x5D;
                        break;
                    case 1:
                        key = 0x26;
                        break;
                    case 2:
                        key = 0x5D;
                        break;
                    case 3:
                        key = 0x55;
                        break;
                    case 4:
                        key = 0x60;
                        break;
                    case 5:
                        key = 0x36;
                        break;
                    default:
                        key = 0x79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            // More than 40 chunks across both sources would overflow the array with an
            // ArrayIndexOutOfBoundsException.
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < length) {
                // The character right after a chunk holds the next chunk's length; for example,
                // after the first chunk, offset is 34, and if that character's value is 5, the
                // next pass increments to 35 and reads indices 35 to 39.
                chunkLength = source.charAt(offset);
                continue;
            }
            // The second source is read the same way but starts with an 11-character chunk; once
            // it is exhausted with lastSource set, the loop ends.
            if (lastSource) {
                break;
            }
            source = StringDecoder.decryptString("", 653826070);
            length = source.length();
            chunkLength = 11;
            offset = -1;
            lastSource = true;
        }
        strings = decoded;
    }

    private static Horizon instance;
    private File primaryFile;
    private File secondaryFile;
    public FileConfiguration primaryConfig;
    public FileConfiguration secondaryConfig;
    public List<String> messages;
    public static boolean enabledFlag;
    public static boolean disabled;

    public static Horizon getInstance() {
        return instance;
    }

    public void onEnable() {
        // Local copy of the static flag, read once so every branch below sees the same value.
        boolean enabledFlag = Horizon.enabledFlag;
        FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(new InputStreamReader(this.getResource(Horizon.strings[37])));
        List<String> messages = new ArrayList<>();
        boolean loaded = false;
        // The loaded flag only becomes true when enabledFlag is false; a string value is added as
        // one message, a list value is appended whole, and if neither holds, the plugin is
        // disabled and HorizonError is thrown.
        if (fileConfiguration.isString(Horizon.strings[26])) {
            messages.add(fileConfiguration.getString(Horizon.strings[15]));
            if (enabledFlag) {
                EventCounter.count++;
            } else {
                loaded = true;
            }
        }
        if (!loaded) {
            if (fileConfiguration.isList(Horizon.strings[15])) {
                messages.addAll(fileConfiguration.getStringList(Horizon.strings[15]));
                loaded = !enabledFlag;
            }
            if (!loaded) {
                Bukkit.getPluginManager().disablePlugin(this);
                throw new HorizonError(Horizon.strings[21]);
            }
        }
        boolean prefixed = true;
        // Each message gets the same prefix; the list is stored in the field only if the loop
        // finishes without the flag forcing an early break.
        for (int i = 0; i < messages.size(); i++) {
            messages.set(i, StringDecoder.decryptString("", 836899166) + messages.get(i));
            if (enabledFlag) {
                prefixed = false;
                break;
            }
        }
        if (prefixed) {
            this.messages = messages;
        }

        // Start time for the elapsed-seconds figure logged near the end.
        long startTime = System.currentTimeMillis();
        ConsoleLogger.logInfo(Horizon.strings[22]);
        // An unrecognised server type stops enabling before any file is created or task is
        // started.
        if (VersionResolver.getVersion() == ServerType.UNKNOWN) {
            ConsoleLogger.logWarning(Horizon.strings[19]);
            ConsoleLogger.logWarning(Horizon.strings[2]);
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        ConsoleLogger.logInfo(new StringBuilder().insert(0, Horizon.strings[31]).append(VersionResolver.getVersion()).toString());
        if (!this.getDataFolder().exists()) {
            ConsoleLogger.logInfo(Horizon.strings[20]);
            // A failed mkdir only logs a warning; the copies below would then fail and print their
            // stack traces.
            if (!this.getDataFolder().mkdir()) {
                ConsoleLogger.logWarning(Horizon.strings[27]);
            }
        }
        final File primaryConfig = new File(this.getDataFolder(), Horizon.strings[7]);
        if (!primaryConfig.exists()) {
            ConsoleLogger.logInfo(Horizon.strings[39]);
            // Copied only when the file is absent, so a user's edited file is never overwritten;
            // Files.copy without options would throw if the target existed.
            try (InputStream resource = this.getResource(Horizon.strings[1])) {
                Files.copy(resource, primaryConfig.toPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final File secondaryConfig = new File(this.getDataFolder(), Horizon.strings[3]);
        if (!secondaryConfig.exists()) {
            ConsoleLogger.logInfo(Horizon.strings[0]);
            try (InputStream resource2 = this.getResource(Horizon.strings[12])) {
                Files.copy(resource2, secondaryConfig.toPath());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        ConsoleLogger.logInfo(Horizon.strings[35]);
        String banner = Horizon.strings[29];
        this.primaryFile = primaryConfig;
        this.secondaryFile = secondaryConfig;
        // Both configuration fields are assigned before the warm-up and status-client calls,
        // matching the order used in reloadConfigs.
        this.primaryConfig = YamlFile.fromFile(primaryConfig);
        this.secondaryConfig = YamlFile.fromFile(secondaryConfig);
        Preloader.warmUp();
        StatusSocketClient.loadConfig();
        ConsoleLogger.logInfo(banner);
        // getPluginCommand returns null for a command not declared in the plugin descriptor, so
        // this line needs that declaration.
        Bukkit.getPluginCommand(Horizon.strings[13]).setExecutor(new HorizonCommandExecutor());
        ConsoleLogger.logInfo(Horizon.strings[28]);
        ImplFactory.init();
        // Runs with no delay and a 50 ms period on the shared timer, which matches one server tick
        // at 20 ticks per second.
        TimerHolder.TIMER.schedule(new FallingBlockSweeper(), 0L, 50L);
        // Scheduled through Bukkit with a period of 1, so it runs on the main server thread once
        // per tick.
        Bukkit.getScheduler().runTaskTimer(this, new TickRunnable(), 0L, 1L);
        // The instance is not kept; only its construction matters here.
        new PlayerEventListener();
        ConsoleLogger.logInfo(Horizon.strings[14]);
        EntityRegistry.register();
        new MetricsLite(this);
        long endTime = System.currentTimeMillis();
        ConsoleLogger.logInfo(new StringBuilder().insert(0, Horizon.strings[9]).append(this.getDescription().getVersion()).append(Horizon.strings[25]).toString());
        // Elapsed milliseconds divided by 1000.0; for example, 1250 ms is logged as 1.25.
        ConsoleLogger.logInfo(new StringBuilder().insert(0, Horizon.strings[8]).append((endTime - startTime) / 1000.0).append(Horizon.strings[34]).toString());
        ConsoleLogger.logInfo(Horizon.strings[10]);
        ConsoleLogger.logInfo(Horizon.strings[16]);
        this.checkVersionAsync(Bukkit.getConsoleSender());
    }

    /**
     * Unlike onEnable, this never copies defaults and does not rerun the status-client load, the
     * command setup or the task scheduling.
     */
    public void reloadConfigs() {
        final File primaryFile = new File(this.getDataFolder(), Horizon.strings[11]);
        final File secondaryFile = new File(this.getDataFolder(), Horizon.strings[4]);
        this.primaryFile = primaryFile;
        this.secondaryFile = secondaryFile;
        this.primaryConfig = YamlFile.fromFile(primaryFile);
        this.secondaryConfig = YamlFile.fromFile(secondaryFile);
        Preloader.warmUp();
        EntityRegistry.register();
    }

    public void checkVersionAsync(CommandSender sender) {
        // Runs off the main thread so the network read cannot stall a tick; replies are sent from
        // that worker thread.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> this.checkVersion(sender));
    }

    public Horizon() {
        // The singleton is set before the description check, so it stays assigned even when the
        // constructor throws.
        Horizon.instance = this;
        PluginDescriptionFile description = this.getDescription();
        // Authors are compared through List.toString, so the expected entry must match the
        // bracketed, comma-separated form, for example "[a, b]".
        if (description.getName().equals(Horizon.strings[30])
                && description.getAuthors().toString().equals(Horizon.strings[24])
                && description.getMain().equals(Horizon.strings[32])) {
            return;
        }
        throw new HorizonError(Horizon.strings[6]);
    }

    private void checkVersion(CommandSender sender) {
        String prefix;
        // Players and the console get different message prefixes.
        if (sender instanceof Player) {
            prefix = StringDecoder.decryptString("", -1599561227);
        } else {
            prefix = Horizon.strings[38];
        }
        try {
            final URL url = new URL(Horizon.strings[36]);
            final String latestVersion;
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                // Only the first line is compared; an empty response gives null, and the equals
                // call below then throws into the catch block.
                latestVersion = bufferedReader.readLine();
            }
            final PluginDescriptionFile description = this.getDescription();
            // An exact string match is required, so any difference, including whitespace, counts
            // as an outdated version.
            if (latestVersion.equals(description.getVersion())) {
                sender.sendMessage(prefix + Horizon.strings[18]);
                return;
            }
            sender.sendMessage(new StringBuilder().insert(0, prefix).append(Horizon.strings[33]).toString());
            sender.sendMessage(prefix + Horizon.strings[23] + description.getVersion() + Horizon.strings[17] + latestVersion);
        } catch (Exception e) {
            sender.sendMessage(prefix + Horizon.strings[5]);
        }
    }
}
