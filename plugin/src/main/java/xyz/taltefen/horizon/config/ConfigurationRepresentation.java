/*
 * Edits a YAML file on disk line by line so that its untouched lines keep their layout, instead of
 * writing it back through YamlConfiguration. Calls to set only stage key/value pairs. Then save
 * reads every line, rewrites the target line of each staged key through writeEntry, and writes the
 * result back over the file. findLine finds a key by walking its path segments, and countMatching
 * together with indentOf decide which following lines are old content to remove. The
 * YamlConfiguration loaded in the constructor is not updated by save.
 */
package xyz.taltefen.horizon.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.configuration.file.YamlConfiguration;

import xyz.taltefen.horizon.util.collection.StringDecoder;

@SuppressWarnings({"all", "unchecked"})
public class ConfigurationRepresentation {

    // Staged edits. A repeated key replaces its earlier value, and save applies the entries in
    // HashMap order rather than in call order.
    private final Map<String, Object> values = new HashMap<>();
    private final YamlConfiguration config;
    private final File file;
    // Filled once in the static block and read by index for exception messages and for text
    // appended to value lines.
    private static final String[] STRINGS;

    static {
        String[] strings = new String[10];
        java.util.Arrays.fill(strings, "");
        // The returned count is the next free slot, so the second call appends after the segments
        // from the first.
        int count = unpack(StringDecoder.xorWithKey("", -1577265420), 26, strings, 0);
        unpack(StringDecoder.xorWithKey("", -1747050405), 5, strings, count);
        STRINGS = strings;
    }

    public YamlConfiguration getConfig() {
        return config;
    }

    public ConfigurationRepresentation(File configFile) {
        this.file = configFile;
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public void set(String key, Object value) {
        // Let's track the keys to change.
        values.put(key, value);
    }

    public void save() throws IOException {
        // With nothing staged, the file is not read or rewritten.
        if (values.isEmpty()) {
            return;
        }

        LinkedList<String> lines = new LinkedList<>();

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            // First step is to read all lines here
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }

        // Second step is changing the keys from values
        values.forEach((keyLine, value) -> writeEntry(lines,keyLine, value));

        // All edits are already applied in memory here, so a key that findLine cannot find throws
        // before the file is deleted.
        if (!file.delete()) {
            throw new IOException(STRINGS[5] + file.getName());
        }

        if (!file.createNewFile()) {
            throw new IOException(STRINGS[0] + file.getName());
        }

        // Then finish the writing process
        try (FileWriter writer = new FileWriter(file)) {
            while (!lines.isEmpty()) {
                writer.write(lines.removeFirst());
                writer.write('\n');
            }
        }
    }

    // Matches path segments in order against trimmed lines of the form "segment:" and returns the
    // index of the line that matches the last segment. For example, with segments a and b over
    // "a:", "  x: 1", "  b: 2", it returns 2.
    private static int findLine(List<String> lines, String keyLine) {
        String[] split = keyLine.split(STRINGS[1]);
        int counter = 0;
        int index = 0;
        short lastIndent = 0;

        for (String line : lines) {
            short currentIndent = indentOf(line);
            // Once a segment has matched at some indent, any later non-blank line indented less
            // than that ends the search with an exception.
            if (!isBlank(line) && lastIndent > currentIndent) {
                throw new IllegalArgumentException(STRINGS[8] + keyLine + STRINGS[9]);
            }

            if (!isBlank(line) && line.trim().startsWith(split[counter] + ':')) {
                lastIndent = currentIndent;
                counter++;

                if (counter >= split.length) {
                    return index;
                }
            }
            index++;
        }
        throw new IllegalArgumentException(STRINGS[4] + keyLine + STRINGS[6]);
    }

    private static void writeEntry(LinkedList lines, String keyLine, Object value) {
        int i = findLine(lines, keyLine);

        // Lines directly after the key that isKeyValue rejects, such as "- item" entries, are the
        // old value and are removed.
        int toErase = countMatching(lines, i, s -> !isKeyValue(s));

        while (toErase --> 0) {
            // Each removal shifts the next line into index i + 1.
            lines.remove(i + 1);
        }

        // Keeps the key text through its first colon, so "  port: 80" becomes "  port:".
        String targetValue = ((String) lines.get(i)).substring(0, ((String) lines.get(i)).indexOf(':') + 1);
        // It's now a normal YAML write
        if (value instanceof Boolean || value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
            targetValue += (' ' + value.toString());
        } else if (value instanceof String) {
            // The string is placed between double quotes exactly as given.
            targetValue += (' ' + "\"" + value + "\"");
        } else if (value instanceof List) {
            List<?> listValue = (List<?>) value;
            if (listValue.isEmpty()) {
                targetValue += STRINGS[2];
            } else {
                // Indent the list items to the depth of the key
                short indentCount = indentOf(targetValue);
                // List items get the key's indent plus the STRINGS[7] prefix and are inserted in
                // order right after the key line.
                StringBuilder indentation = new StringBuilder();
                while (indentCount -- > 0) { indentation.append(' '); }
                indentation.append(STRINGS[7]);
                String indentedString = indentation.toString();

                int insertAt = i + 1;
                for (Object o : listValue) {
                    lines.add(insertAt++,  indentedString + o.toString());
                }
            }
        } else if (value instanceof ConfigActions) {
            // Any other ConfigActions value leaves only the bare key text.
            if (value == ConfigActions.DELETE_KEYS) {
                targetValue += STRINGS[3];

                short indentCount = indentOf(targetValue);
                // Removes the following lines indented deeper than the key, stopping at the first
                // line that is not. An empty line measures 0 and stops it.
                toErase = countMatching(lines, i, s -> !isShallower(indentCount, s));

                while (toErase --> 0) {
                    lines.remove(i + 1);
                }
            }
        }
        // All removals and insertions happen after index i, so i still points at the key line.
        lines.set(i, targetValue);
    }

    private static boolean isShallower(short i,  String string) {
        return indentOf(string) <= i;
    }

    // Counts the consecutive lines after starting that satisfy pred and stops at the first that
    // does not. Returns 0 when starting is the last line.
    private static int countMatching(List<String> lines, int starting, Predicate<String> pred) {
        int count = 0;
        ListIterator<String> it = lines.listIterator(starting + 1);
        while (it.hasNext()) {
            String s = it.next();
            if (pred.test(s)) {
                count++;
                continue;
            }
            break;
        }
        return count;
    }

    // Any colon counts, so a list item containing a colon stops the erase in writeEntry.
    private static boolean isKeyValue(String s) {
        return isBlank(s) || s.indexOf(':') != -1;
    }

    private static boolean isBlank(String s) {
        return s != null && (s.isEmpty() || s.contains(StringDecoder.xorWithKey("", 1848672410)));
    }

    // Counts leading spaces only. A line that is empty or made only of spaces returns 0.
    private static short indentOf(String value) {
        int i = 0;
        for (; i < value.length(); i++) {
            if (value.charAt(i) == 32) {
                continue;
            }
            return (short) i;
        }
        return 0;
    }

    // Each segment is followed by one char holding the length of the next segment
    private static int unpack(String packed, int firstLength, String[] out, int count) {
        // For example, with firstLength 3 and an 8-char input, it reads chars 0 to 3, takes char 3
        // as the next length (say 4), reads chars 4 to 8, and returns. The Math.min calls cut a
        // segment that runs past the end.
        int segmentLength = firstLength;
        int start = 0;
        while (true) {
            out[count++] = unscramble(packed.substring(Math.min(start, packed.length()), Math.min(start + segmentLength, packed.length())));
            int next = start + segmentLength;
            if (next >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(next);
            start = next + 1;
        }
    }

    // XORs each char with a key that cycles by position modulo 7, and returns the interned result.
    private static String unscramble(String segment) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 79;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 122;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // A value for set that names an action instead of data to write.
    public enum ConfigActions {
        DELETE_KEYS
    }
}
