/*
 * Extends Bukkit's YamlConfiguration with its own SnakeYAML instance for parsing and dumping, and
 * reads and writes files as UTF-8. fromFile creates an instance and loads it. Loading reads all
 * lines from a Reader into one string, and loadFromString turns that string into a header and
 * sections. saveToString dumps the values in block style after the header. A static initializer
 * unpacks three strings used for a log message, a parse error and a dump comparison. Saving raises
 * EventCounter.count while ConfigValues.enabled is true, and loading inverts that flag once the
 * counter is non-zero.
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
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

import xyz.taltefen.horizon.event.EventCounter;
import xyz.taltefen.horizon.util.StringDecoder;

public class YamlFile extends YamlConfiguration {

    static {
        // Unpacks the string table: the first entry is 12 chars long,
        // every following entry is prefixed by a char holding its length.
        String value = StringDecoder.decryptString("", 951242981);
        // With a length char of 5 at position 12, the second entry spans positions 13 to 17, and
        // the next length char sits at 18.
        int len = value.length();
        // Sized for exactly three entries, so a fourth would throw ArrayIndexOutOfBoundsException.
        // The fill keeps any slot the loop never reaches from being null.
        String[] arr = new String[3];
        java.util.Arrays.fill(arr, "");
        int i = 0;
        int lenOffset = 12;
        int index = -1;
        while (true) {
            index++;
            // Math.min clamps both ends to len, so a length that runs past the end yields a
            // shorter entry instead of an exception.
            char[] chars = value.substring(Math.min(index, len), Math.min(index + lenOffset, len)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with one of seven fixed values, picked by its position within
                // the entry modulo 7. Because j restarts at zero, the key sequence restarts for
                // every entry.
                int k = j % 7;
                k = (k == 0 ? 8 :
                        k == 1 ? 13 :
                                k == 2 ? 56 :
                                        k == 3 ? 104 :
                                                k == 4 ? 66 :
                                                        k == 5 ? 123 : 40);

                chars[j] = (char) (chars[j] ^ k);
            }

            arr[i++] = new String(chars).intern();
            // The sum serves as the end test and also as the position of the next length char.
            if ((index += lenOffset) >= len) {
                strings = arr;
                break;
            }
            lenOffset = value.charAt(index);
        }
    }

    /**
     * The Yaml instance holds these two objects, so the settings saveToString applies to them take
     * effect on the next dump.
     */
    private DumperOptions dumperOptions = new DumperOptions();
    private Representer representer = new YamlRepresenter();
    private Yaml yaml = new Yaml(new YamlConstructor(), this.representer, this.dumperOptions);

    private YamlFile() {
    }

    /**
     * Loads a YamlFile from the filesystem, or returns an empty one
     * if the file is not present
     *
     * @param file The file to load from the filesystem
     * @return The custom {@link YamlFile}
     */
    public static YamlFile fromFile(File file) {
        YamlFile config = new YamlFile();
        try {
            // A missing file is swallowed and yields an empty config. Other read or parse errors
            // are logged at SEVERE with the file appended to strings[0], and the instance is still
            // returned rather than null.
            config.load(file);
        } catch (FileNotFoundException e) {
            // a missing file yields an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, strings[0] + file, e);
        }

        return config;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Map<?, ?> input;
        try {
            // A top level that is not a mapping fails the cast and becomes an
            // InvalidConfigurationException carrying strings[1]. An empty document loads as null,
            // which skips section conversion below.
            input = ((Map<?, ?>) this.yaml.load(contents));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException(strings[1]);
        }

        String header = parseHeader(contents);
        try {
            if (header.length() > 0) {
                options().header(header);
            }
        } catch (YAMLException ex) {
            throw ex;
        }

        try {
            if (input != null) {
                convertMapsToSections(input, this);
            }
        } catch (YAMLException ex) {
            throw ex;
        }
    }

    @Override
    public String saveToString() {
        // The flag is captured before dumping, so the count test below uses its value at entry.
        boolean wasEnabled = ConfigValues.enabled;
        this.dumperOptions.setIndent(options().indent());
        this.dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        this.representer.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);

        String dump = this.yaml.dump(getValues(false));
        // When the dump equals strings[2], it is replaced by a string decoded at this point.
        if (dump.equals(strings[2])) {
            dump = StringDecoder.decryptString("", 1959171081);
        }
        String header = buildHeader();
        if (wasEnabled) {
            EventCounter.count++;
        }
        return header + dump;
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        FileInputStream stream = new FileInputStream(file);

        // Decodes as UTF-8 rather than the platform default charset.
        load(new InputStreamReader(stream, Charsets.UTF_8));
    }

    @Override
    public void save(File file) throws IOException {
        String data = saveToString();
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);

        // Try-with-resources closes the writer, and with it the file stream, even when write
        // throws.
        try (writer) {
            writer.write(data);
        }
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        boolean wasEnabled = ConfigValues.enabled;
        // Wraps the reader only when needed, so an existing BufferedReader is reused.
        BufferedReader input = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader);
        StringBuilder builder = new StringBuilder();

        String line;
        // readLine drops line terminators and every line, the last included, gets a newline. For
        // example, "a\r\nb" becomes "a\nb\n".
        for (; (line = input.readLine()) != null; builder.append('\n')) {
            builder.append(line);
        }
        loadFromString(builder.toString());
        // While no counted save has happened, the flag is left alone. After one, each load inverts
        // ConfigValues.enabled relative to its value at entry.
        if (EventCounter.count == 0) {
            return;
        }
        ConfigValues.enabled = !wasEnabled;
    }

    public static boolean guard = false;

    /**
     * Filled once by the static initializer. Index 0 is read by fromFile, index 1 by
     * loadFromString and index 2 by saveToString.
     */
    private static final String[] strings;

}
