/*
 * Loads and saves Bukkit YAML configurations through its own SnakeYAML instance, reading and
 * writing files as UTF-8 whatever the platform default. loadFile builds a loader and reads the
 * file through load(File), load(Reader) and loadFromString, returning the loader even when reading
 * fails. loadFromString applies one text replacement before parsing and turns the parsed map into
 * sections. saveToString dumps in block style with the header in front, and save applies another
 * replacement before writing.
 */
package xyz.taltefen.horizon.config;

import com.google.common.base.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.file.YamlConstructor;
import org.bukkit.configuration.file.YamlRepresenter;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.DumperOptions.FlowStyle;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.collection.StringDecoder;

/**
 * A YAML configuration that reads and writes its files as UTF-8.
 */
public class ConfigLoader extends YamlConfiguration {

    /**
     * Filled once by the static block; loadFile, loadFromString and saveToString take messages and
     * a comparison string from it by index.
     */
    private static final String[] decodedStrings;

    public static boolean disabled;

	// Decodes the string table used by this class.
	static {
		// Decodes a single source block by block: each block after the first is preceded by a
		// character giving its length. Every character is XORed with a base combined with a mask
		// chosen by its position in the block, repeating every 7.
		String[] strs = new String[(int) ((long) 239229303 ^ 239229300)];
		java.util.Arrays.fill(strs, "");
		int index = (int) ((long) 883401421 ^ 883401421);

		String encodedContent;

		int contentLength = (encodedContent = StringDecoder.xorWithKey("", 1890228312)).length();
		int blockLength = (int) ((long) 2119164296 ^ 2119164292);
		int pos = (int) ((long) 1789618810 ^ -1789618811);

		activationBlock: for (;;) {

			int keyBase = (int) ((long) 1599342987 ^ 1599343040);
			++pos;
			String block = encodedContent.substring(Math.min(pos, contentLength), Math.min(pos + blockLength, contentLength));

			if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
				throw null;

			char[] chars = block.toCharArray();
			int totalLength = chars.length;
			int blockPos = (int) ((long) -1939594289 ^ -1939594289);
			if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
				throw null;

			for (;;) {

				if (totalLength <= blockPos) {
					String decodedString = new String(chars).intern();
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					strs[index++] = decodedString;
					pos += blockLength;
					if (!(pos < contentLength)) {
						decodedStrings = strs;
						break activationBlock;
					} else {
						blockLength = encodedContent.charAt(pos);
						if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
							throw null;
						continue activationBlock;
					}
				}

				char c = chars[blockPos];

				int keyMod;
				switch (blockPos % (int) ((long) -2015849503 ^ -2015849498)) {
				case 0:
					keyMod = (int) ((long) -1802459843 ^ -1802459790);
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					break;
				case 1:
					keyMod = (int) ((long) 2060740777 ^ 2060740740);
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					break;
				case 2:
					keyMod = (int) ((long) 474714090 ^ 474714023);
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					break;
				case 3:
					keyMod = (int) ((long) -186093573 ^ -186093628);
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					break;
				case 4:
					keyMod = (int) ((long) 919787538 ^ 919787560);
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					break;
				case 5:
					keyMod = (int) ((long) -1298125959 ^ -1298125974);
					if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
						throw null;
					break;
				default:
					keyMod = (int) ((long) 1106584963 ^ 1106585057);
				}

				int transformedKey = keyBase ^ keyMod;
				int decodedChar = c ^ transformedKey;
				chars[blockPos] = (char) decodedChar;

				++blockPos;
			}

		}

	}

    /**
     * Never returns null. A missing file leaves the loader empty with no log entry, while an I/O
     * or parse error is logged as SEVERE with the file path appended to the message; in both cases
     * whatever was loaded is returned.
     */
    public static ConfigLoader loadFile(final File file) {
        final ConfigLoader loader = new ConfigLoader();
        try {
            loader.load(file);
        } catch (final FileNotFoundException ignored) {
            if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
                throw null;
        } catch (final IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, decodedStrings[0] + file, ex);
        }
        return loader;
    }

    private Representer representer;
    private Yaml yaml;
    /**
     * Initialized before the constructor body runs, so the same object reaches the Yaml instance,
     * and saveToString's later changes to it affect dumping.
     */
    private DumperOptions dumperOptions = new DumperOptions();

    private ConfigLoader() {
        this.representer = new YamlRepresenter();
        this.yaml = new Yaml(new YamlConstructor(), this.representer, this.dumperOptions);
    }

    @Override
    public void load(final Reader reader) throws IOException, InvalidConfigurationException {
        final String[] keys = ConfigHandler.getCachedKeys();

        final BufferedReader input = keys != null || reader instanceof BufferedReader
                ? (BufferedReader) reader
                : new BufferedReader(reader);

        final StringBuilder builder = new StringBuilder();

        String line;
        while ((line = input.readLine()) != null) {
            builder.append(line);
            builder.append('\n');
            if (keys != null) {
                return;
            }
        }

        this.loadFromString(builder.toString());
    }

    @Override
    public void load(final File file) throws IOException, InvalidConfigurationException {
        // try-with-resources closes the stream even when parsing throws.
        try (final FileInputStream stream = new FileInputStream(file)) {
            this.load(new InputStreamReader(stream, Charsets.UTF_8));
        }
    }

    @Override
    public void loadFromString(final String contents) throws InvalidConfigurationException {
        final String replacedContents = contents.replace(StringDecoder.xorWithKey("", 1306284056), StringDecoder.xorWithKey("", 478586613));
        Map<?, ?> input;
        try {
            // SnakeYAML parse errors become InvalidConfigurationException. A document whose top
            // level is not a map, such as a bare list, fails the cast and is reported with
            // decodedStrings[1].
            input = (Map<?, ?>) this.yaml.load(replacedContents);
        } catch (final YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (final ClassCastException e) {
            throw new InvalidConfigurationException(decodedStrings[1]);
        }

        if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
            throw null;

        // The header is parsed from the replaced text and applied only when it is non-empty.
        final String header = this.parseHeader(replacedContents);

        if (header.length() > 0) {
            this.options().header(header);
            if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
                throw null;
        }

        // An empty document parses to null and adds no sections.
        if (input != null)
            this.convertMapsToSections(input, this);

    }

    @Override
    public String saveToString() {
        // Indent and block style are set before the dump because the Yaml instance reads these
        // shared options when it dumps.
        this.dumperOptions.setIndent(this.options().indent());
        final String[] keys = ConfigHandler.getCachedKeys();
        this.dumperOptions.setDefaultFlowStyle(FlowStyle.BLOCK);
        this.representer.setDefaultFlowStyle(FlowStyle.BLOCK);
        String header = this.buildHeader();

        // The constant XORed with itself is zero, so getValues receives false and returns only the
        // top-level entries; nested sections are written by the representer.
        String dump = this.yaml.dump(this.getValues((int) ((long) -1741410510 ^ -1741410510) != 0));

        String result = dump;
        if (keys == null) {
            // A dump equal to the table string at that index is replaced by another string before
            // the header is prepended.
            if (dump.equals(decodedStrings[(int) ((long) 1929750140 ^ 1929750142)])) {
                if (xyz.taltefen.horizon.config.ConfigLoader.disabled)
                    throw null;
                dump = StringDecoder.xorWithKey("", -881001414);
            }
            result = header + dump;
        }
        if (Event.current() != null)
            ConfigHandler.setCachedKeys(new String[5]);
        return result;
    }

    @Override
    public void save(final File file) throws IOException {
        final String[] keys = ConfigHandler.getCachedKeys();
        final String data = this.saveToString().replace(StringDecoder.xorWithKey("", 1513828432), StringDecoder.xorWithKey("", -1740671882));

        // FileOutputStream replaces any existing contents; the writer encodes UTF-8 and is closed
        // even when writing fails.
        try (final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            writer.write(data);
        }
    }
}
