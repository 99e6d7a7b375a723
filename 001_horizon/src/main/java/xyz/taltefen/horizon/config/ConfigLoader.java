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

import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.util.StringDecoder;

public class ConfigLoader extends YamlConfiguration {
    private static final String[] messages;
    public static boolean haltFlag;

    // unpacks the message table: length-prefixed chunks, each XOR-masked by position
    static {
        final String[] tempArray = new String[3];
        java.util.Arrays.fill(tempArray, "");
        int index = 0;
        String source;
        int len = (source = StringDecoder.decryptString("", -407248526)).length();
        int difference = 12;
        int chunkIndex = -1;
        while (true) {
            chunkIndex++;
            final String chunk = source.substring(Math.min(chunkIndex, len), Math.min(chunkIndex + difference, len));
            final char[] charArr;
            int charArrLen = (charArr = chunk.toCharArray()).length;
            int charArrIndex = 0;
            while (charArrIndex < charArrLen) {
                final char character = charArr[charArrIndex];
                int mask;
                switch (charArrIndex % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                charArr[charArrIndex] = (char) (character ^ mask);
                ++charArrIndex;
            }
            tempArray[index++] = new String(charArr).intern();
            chunkIndex += difference;
            if (chunkIndex >= len) {
                break;
            }
            difference = source.charAt(chunkIndex);
        }
        messages = tempArray;
    }

    private DumperOptions dumperOptions = new DumperOptions();
    private Yaml yaml;
    private Representer representer = new YamlRepresenter();

    public String saveToString() {
        final boolean section = ConfigHandler.sectionFlag;
        this.dumperOptions.setIndent(this.options().indent());
        this.dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        this.representer.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        final String header = this.buildHeader();
        String dump = this.yaml.dump(this.getValues(false));
        if (dump.equals(ConfigLoader.messages[1])) {
            dump = StringDecoder.decryptString("", -267880145);
        }
        final String s = header + dump;
        if (section) {
            int n = Event.eventCount + 1;
            Event.eventCount = n;
        }
        return s;
    }

    public void loadFromString(final String contents) throws InvalidConfigurationException {
        Map<?, ?> input;
        try {
            input = (Map<?, ?>) this.yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e2) {
            throw new InvalidConfigurationException(ConfigLoader.messages[2]);
        }
        final String header = this.parseHeader(contents);
        try {
            if (header.length() > 0) {
                this.options().header(header);
            }
            if (input != null) {
                this.convertMapsToSections(input, this);
            }
        } catch (YAMLException ex) {
            throw ex;
        }
    }

    private ConfigLoader() {
        this.yaml = new Yaml(new YamlConstructor(), this.representer, this.dumperOptions);
    }

    public void load(final File file) throws IOException, InvalidConfigurationException {
        try (final FileInputStream stream = new FileInputStream(file)) {
            this.load(new InputStreamReader(stream, Charsets.UTF_8));
        }
    }

    public static ConfigLoader loadOrCreate(final File file) {
        final ConfigLoader config = new ConfigLoader();
        try {
            config.load(file);
        } catch (FileNotFoundException ex) {
            // a missing file leaves the configuration empty
        } catch (IOException | InvalidConfigurationException ex2) {
            final Exception e = ex2;
            Bukkit.getLogger().log(Level.SEVERE, ConfigLoader.messages[0] + file, e);
        }
        return config;
    }

    public void load(final Reader reader) throws IOException, InvalidConfigurationException {
        final boolean section = ConfigHandler.sectionFlag;
        BufferedReader input;
        try {
            input = ((reader instanceof BufferedReader) ? ((BufferedReader) reader) : new BufferedReader(reader));
            final StringBuilder builder = new StringBuilder();
            while (true) {
                String line = input.readLine();
                if (line != null) {
                    builder.append(line);
                    builder.append('\n');
                    // with the flag set, reading stops after one line and nothing is parsed
                    if (section) {
                        break;
                    }
                    continue;
                }
                this.loadFromString(builder.toString());
                break;
            }
        } catch (IOException ex) {
            throw ex;
        }
        if (Event.eventCount != 0) {
            ConfigHandler.sectionFlag = !section;
        }
    }

    @Override
    public void save(final File file) throws IOException {
        final String data = this.saveToString();
        try {
            try (final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
                writer.write(data);
            }
        } catch (IOException ex) {
            throw ex;
        }
    }
}
