/*
 * Bukkit entry point for the plugin. The constructor stores the singleton and refuses to build the
 * plugin when its description's name, authors or main class differ from entries in the decoded
 * table. onEnable reads a message list from a bundled resource, stops if the server version is
 * unknown, creates the data folder, copies missing default config and language files, and loads
 * both. It then initializes settings, configuration, Client, the console command, the
 * version-specific layer, an asynchronous timer, a per-tick synchronous task, the event listener,
 * checks and metrics. Last, it checks for an update off the main thread. loadConfigs repeats only
 * the loading part for reloads.
 */
package xyz.taltefen.horizon;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.taltefen.horizon.check.CheckManager;
import xyz.taltefen.horizon.command.ConsoleCommand;
import xyz.taltefen.horizon.config.Config;
import xyz.taltefen.horizon.config.ConfigLoader;
import xyz.taltefen.horizon.config.Settings;
import xyz.taltefen.horizon.listener.EventListener;
import xyz.taltefen.horizon.thread.AsyncThread;
import xyz.taltefen.horizon.thread.SyncThread;
import xyz.taltefen.horizon.thread.ThreadManager;
import xyz.taltefen.horizon.throwable.PluginInternalError;
import xyz.taltefen.horizon.util.Logger;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.VersionUtil;
import xyz.taltefen.horizon.util.VersionUtil.Version;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public final class Horizon extends JavaPlugin {

    /**
     * Forty decoded entries used for file and resource names, configuration keys, log lines, the
     * command name and the update URL.
     */
    private static final String[] strings;

    static {
        // Unpacks the masked string table from two blocks of length-prefixed chunks
        String[] decoded = new String[40];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.xorWithKey("", -501773287);
        // The first block starts with a 27-char chunk; every later chunk's length is the char
        // stored just before it.
        int chunkLength = 27;
        int position = -1;
        setKeys(new int[2]);
        // The key applied to a char is mask XOR salt, and the mask differs per block. For the
        // first char of a chunk that is 120 ^ 45 = 85 in the first block and 8 ^ 45 = 37 in the
        // second.
        int mask = 120;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(Math.min(position, packed.length()), Math.min(position + chunkLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int salt;
                switch (j % 7) {
                    case 0:
                        salt = 45;
                        break;
                    case 1:
                        salt = 112;
                        break;
                    case 2:
                        salt = 55;
                        break;
                    case 3:
                        salt = 13;
                        break;
                    case 4:
                        salt = 80;
                        break;
                    case 5:
                        salt = 34;
                        break;
                    default:
                        salt = 51;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ salt));
            }
            decoded[count++] = new String(chars).intern();
            // position now sits on the next chunk's length char; the increment at the top of the
            // loop steps past it.
            if ((position += chunkLength) < packed.length()) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The second block starts with a 66-char chunk and mask 8. lastBlock ends the loop
            // once this block is used up too.
            packed = StringDecoder.xorWithKey("", -667870528);
            chunkLength = 66;
            position = -1;
            mask = 8;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Set in the constructor, so getInstance returns this plugin even before onEnable, and null
     * only before construction.
     */
    private static Horizon instance;
    /**
     * Loaded in onEnable and again in loadConfigs; Client.initialize and each Check constructor
     * read from it.
     */
    public FileConfiguration config;
    public FileConfiguration langConfig;
    /**
     * The description's message lines, each with a decoded prefix prepended in onEnable.
     */
    public List<String> messages;
    public File configFile;
    public File langFile;
    public static boolean killSwitch;
    private static int[] keys;

    public Horizon() {
        instance = this;
        // The authors list is compared through its toString form, so both the order and the
        // spelling of every author must match.
        PluginDescriptionFile description = this.getDescription();
        // Refuses to start when the plugin description does not match the expected one
        if (!description.getName().equals(strings[21])
                || !description.getAuthors().toString().equals(strings[22])
                || !description.getMain().equals(strings[16])) {
            throw new PluginInternalError(strings[5]);
        }
    }

    /**
     * Chooses a prefix by sender type, reads the first line served at the update URL and compares
     * it with this plugin's version.
     */
    private void checkUpdate(CommandSender sender) {
        String prefix;
        if (sender instanceof Player) {
            prefix = StringDecoder.xorWithKey("", -571625619);
        } else {
            prefix = strings[30];
        }

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader((new URL(strings[6])).openStream(), StandardCharsets.UTF_8));
            String version = in.readLine();
            PluginDescriptionFile description = this.getDescription();
            // Only exact equality counts as up to date; any other remote text, older or newer,
            // produces the two update lines.
            if (version.equals(description.getVersion())) {
                sender.sendMessage(prefix + strings[33]);
                return;
            }

            sender.sendMessage(prefix + strings[10]);
            sender.sendMessage(prefix + strings[19] + description.getVersion() + strings[11] + version);
        } catch (Exception e) {
            // Also reached when the URL serves nothing: readLine then returns null and the equals
            // call throws NullPointerException.
            sender.sendMessage(prefix + strings[3]);
        }
    }

    /**
     * Reload path. It swaps in fresh config objects and re-runs Settings, Config and CheckManager
     * in the same order as onEnable, but it leaves Client's host, port and enabled flag unchanged.
     */
    public void loadConfigs() {
        File configFile = new File(this.getDataFolder(), strings[20]);
        File langFile = new File(this.getDataFolder(), strings[13]);
        this.configFile = configFile;
        this.langFile = langFile;
        this.config = ConfigLoader.loadFile(configFile);
        this.langConfig = ConfigLoader.loadFile(langFile);
        Settings.initialize();
        Config.reload();
        CheckManager.initialize();
    }

    public void checkUpdateAsync(CommandSender sender) {
        // The network read happens on the executor, so the calling thread, for example the server
        // thread, is not blocked.
        ThreadManager.EXECUTOR.submit(() -> this.checkUpdate(sender));
    }

    public void onEnable() {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(this.getResource(strings[14])));
        List<String> aMessages = new ArrayList<>();
        // A single string becomes a one-item list and a list is taken whole. Any other value
        // disables the plugin and throws, so nothing below runs.
        if (description.isString(strings[34])) {
            aMessages.add(description.getString(strings[35]));
        } else if (description.isList(strings[35])) {
            aMessages.addAll(description.getStringList(strings[35]));
        } else {
            Bukkit.getPluginManager().disablePlugin(this);
            throw new PluginInternalError(strings[37]);
        }

        for (int i = 0; i < aMessages.size(); i++) {
            aMessages.set(i, StringDecoder.xorWithKey("", -1047677029) + aMessages.get(i));
        }
        this.messages = aMessages;

        long start = System.currentTimeMillis();
        Logger.logInfo(strings[7]);
        Version version = VersionUtil.getServerVersion();
        // An unknown version logs two errors and disables the plugin before any file, task or
        // listener is set up.
        if (version == Version.UNKNOWN) {
            Logger.logError(strings[15]);
            Logger.logError(strings[26]);
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        Logger.logInfo(strings[39] + VersionUtil.getServerVersion());
        File dataFolder = this.getDataFolder();
        if (!dataFolder.exists()) {
            Logger.logInfo(strings[1]);
            dataFolder = this.getDataFolder();
            // If the folder cannot be created, an error is logged and start-up continues; the file
            // copies below then fail and print their exceptions.
            if (!dataFolder.mkdir()) {
                Logger.logError(strings[31]);
            }
        }

        File configFile = new File(this.getDataFolder(), strings[23]);
        // Defaults are copied only when the file is absent, so an edited file is never
        // overwritten. Files.copy without options would throw if the target existed.
        if (!configFile.exists()) {
            Logger.logInfo(strings[9]);
            try (InputStream inputConfig = this.getResource(strings[24])) {
                Files.copy(inputConfig, configFile.toPath(), new CopyOption[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File langFile = new File(this.getDataFolder(), strings[8]);
        if (!langFile.exists()) {
            Logger.logInfo(strings[25]);
            try (InputStream inputLangFile = this.getResource(strings[18])) {
                Files.copy(inputLangFile, langFile.toPath(), new CopyOption[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.logInfo(strings[27]);
        this.configFile = configFile;
        this.langFile = langFile;
        // Both files have to be loaded before Settings, Config and Client read from them in the
        // next lines.
        this.config = ConfigLoader.loadFile(this.configFile);
        this.langConfig = ConfigLoader.loadFile(this.langFile);
        Settings.initialize();
        Config.reload();
        Client.initialize();
        Logger.logInfo(strings[17]);
        PluginCommand horizon = Bukkit.getPluginCommand(strings[12]);
        horizon.setExecutor(new ConsoleCommand());
        Logger.logInfo(strings[4]);
        NmsUtil.selectNms();
        // The asynchronous task runs every 50 ms on ThreadManager's timer; the synchronous one
        // runs every server tick, both starting immediately.
        ThreadManager.TIMER.schedule(new AsyncThread(), 0L, 50L);
        Bukkit.getScheduler().runTaskTimer(this, new SyncThread(), 0L, 1L);
        new EventListener();
        Logger.logInfo(strings[36]);
        // Checks are created after the configuration is loaded, because each Check constructor
        // reads its own section from config.
        CheckManager.initialize();
        new MetricsLite(this);

        long end = System.currentTimeMillis();
        Logger.logInfo(strings[29] + this.getDescription().getVersion() + strings[2]);
        // The elapsed milliseconds are divided by 1000.0 to give seconds, so 1250 ms is logged as
        // 1.25.
        Logger.logInfo(strings[28] + (double) (end - start) / 1000.0D + strings[32]);
        Logger.logInfo(strings[0]);
        Logger.logInfo(strings[38]);
        this.checkUpdateAsync(Bukkit.getConsoleSender());
    }

    public static int[] getKeys() {
        return keys;
    }

    public static void setKeys(int[] newKeys) {
        keys = newKeys;
    }

    public static Horizon getInstance() {
        return instance;
    }
}
