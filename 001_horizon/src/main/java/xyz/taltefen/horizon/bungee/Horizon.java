/*
 * On enable, checks the plugin description against the string table and aborts on mismatch. It
 * then makes sure the data folder and a YAML config file exist, copying a bundled resource when
 * the file is missing, and loads that file. After that it runs the core bootstrap, the module
 * loader and metrics, logging each stage. The string table is built once in the static
 * initializer, before any instance exists. getInstance returns null until the proxy calls the
 * constructor, and getConfig returns null until onEnable has loaded the file.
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

import xyz.taltefen.horizon.bungee.util.BungeeLog;
import xyz.taltefen.horizon.util.StringDecoder;

public final class Horizon extends Plugin {

    private static Horizon instance;
    private Configuration config;

    @Override
    public void onEnable() {
        // Name, author and main class must all match table entries. Any mismatch throws
        // VerifyError before anything is touched on disk.
        PluginDescription description = getDescription();
        // Verify plugin.
        if (!description.getName().equals(strings[12])
                || !description.getAuthor().equals(strings[11])
                || !description.getMain().equals(strings[13]))
            throw new VerifyError(strings[14]);

        if (!getDataFolder().exists()) {
            BungeeLog.info(strings[1]);
            // A failed mkdir only logs a warning, and enabling continues.
            if (!getDataFolder().mkdir())
                BungeeLog.warn(strings[0]);
        }

        File config = new File(getDataFolder(), strings[10]);
        if (!config.exists()) {
            BungeeLog.info(strings[8]);
            // A failed copy is only printed, so the load below can fail as well.
            try (final InputStream stream = getResourceAsStream(strings[3])) {
                Files.copy(stream, config.toPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BungeeLog.info(strings[5]);
        try {
            // On failure the exception is printed and config stays null, so later getConfig
            // callers receive null.
            this.config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only after config loading has been attempted.
        xyz.taltefen.horizon.bungee.core.Bootstrap.init();
        BungeeLog.info(strings[2]);
        ModuleLoader.init();
        new MetricsLite(this);
        BungeeLog.info(strings[7] + getDescription().getVersion() + strings[6]);
        BungeeLog.info(strings[9]);
        BungeeLog.info(strings[4]);
    }

    public static Horizon getInstance() {
        return instance;
    }

    public Configuration getConfig() {
        return config;
    }

    /**
     * The static instance is set when the proxy constructs the plugin, so getInstance works before
     * onEnable runs.
     */
    public Horizon() {
        instance = this;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[15];
        // Prefilled so any slot the loop never reaches reads as empty, not null.
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        // Two packed blocks of length-prefixed entries; each block's first entry length is fixed.
        String packed = StringDecoder.decryptString("", -420959416);
        int packedLength = packed.length();
        int partLength = 31;
        int offset = -1;
        boolean lastBlock = false;
        // Each pass takes partLength chars starting at offset+1, clamped to the string end, and
        // XORs them into one entry. The char just past that piece holds the next piece's length.
        // Example: with length 31 the piece spans 0..30, char 31 is the next length, and the next
        // piece starts at 32.
        while (true) {
            offset++;
            char[] chars = packed.substring(Math.min(offset, packedLength), Math.min(offset + partLength, packedLength)).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The key repeats every 7 positions, so positions 0, 7 and 14 all use 16.
                switch (k % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 77;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // The two blocks together must yield at most 15 pieces, since index is not
            // bounds-checked against the array.
            decoded[index++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            // This flag limits the loop to exactly two blocks: the second block begins with its
            // own fixed first length of 34.
            if (lastBlock)
                break;
            lastBlock = true;
            packed = StringDecoder.decryptString("", -1339764215);
            packedLength = packed.length();
            partLength = 34;
            offset = -1;
        }
        strings = decoded;
    }
}
