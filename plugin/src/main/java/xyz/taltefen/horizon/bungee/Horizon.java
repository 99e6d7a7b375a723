/*
 * BungeeCord proxy entry point. The constructor records the singleton. onEnable accepts the plugin
 * only when its description's name, author and main class match entries in the decoded table, and
 * otherwise throws VerifyError. After a match it creates the data folder, copies the default
 * config when missing and loads it as YAML. Then Config.load copies the socket settings and
 * Server.start launches the listener, an order that matters because each step reads what the one
 * before it set. Start-up log lines close the sequence.
 */
package xyz.taltefen.horizon.bungee;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import xyz.taltefen.horizon.bungee.config.Config;
import xyz.taltefen.horizon.bungee.util.Logger;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public final class Horizon extends Plugin {

    private static Horizon instance;
    private Configuration config;
    /**
     * Fifteen decoded entries: the expected description values, the config file and resource
     * names, and the log lines.
     */
    private static final String[] strings;
    public static boolean tampered;

    // Unpacks the string table: length-prefixed segments, each xor-ed with a seed and a rotating key.
    static {
        final String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.xorWithKey("", 1441069897);
        // The first block begins with a 10-char segment and seed 101, and the second with a
        // 25-char segment and seed 37. Each char is XOR-ed with seed ^ key.
        int segmentLength = 10;
        int seed = 101;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(Math.min(position, packed.length()), Math.min(position + segmentLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                switch (j % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 24;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packed.length()) {
                // position sits on the length char of the next segment; the increment at the
                // loop's top skips it before reading.
                segmentLength = packed.charAt(position);
            } else if (!secondBlock) {
                packed = StringDecoder.xorWithKey("", -232611874);
                segmentLength = 25;
                seed = 37;
                position = -1;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public Horizon() {
        instance = this;
    }

    @Override
    public void onEnable() {
        MetricsLite.b();
        final PluginDescription info = getDescription();
        // Unlike the Bukkit plugin, the author here is a single string compared as a whole.
        if (info.getName().equals(strings[5])
                && info.getAuthor().equals(strings[4])
                && info.getMain().equals(strings[9])) {
            if (!getDataFolder().exists()) {
                Logger.info(strings[13]);
                if (!getDataFolder().mkdir()) {
                    Logger.warn(strings[3]);
                }
            }
            final File config = new File(getDataFolder(), strings[0]);
            // The default file is copied only when none exists, so an edited config survives
            // restarts.
            if (!config.exists()) {
                Logger.info(strings[7]);
                try (InputStream in = getResourceAsStream(strings[1])) {
                    Files.copy(in, config.toPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Logger.info(strings[14]);
            try {
                // On a load failure the exception is printed and config keeps its earlier value,
                // which is null on the first enable.
                this.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(config);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Config.load();
            Logger.info(strings[8]);
            // Returns at once when the socket is enabled, because listening happens on a separate
            // thread.
            Server.start();
            new MetricsLite(this);
            Logger.info(strings[2] + getDescription().getVersion() + strings[12]);
            Logger.info(strings[11]);
            Logger.info(strings[6]);
        } else throw new VerifyError(strings[10]);
    }

    public static Horizon getInstance() {
        return instance;
    }

    /**
     * Null until onEnable has loaded the file.
     */
    public Configuration getConfiguration() {
        return config;
    }
}
