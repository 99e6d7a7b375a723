/*
 * Detects the server's internal version once at class load by splitting the package name of the
 * server implementation class and matching its fourth segment against the Version enum names,
 * falling back to UNKNOWN. It also holds a public flag and an integer state that callers set and
 * read freely.
 */
package xyz.taltefen.horizon.util;

import java.util.Arrays;

import org.bukkit.Bukkit;

public class VersionUtil {

    static {
        final char[] chars = StringDecoder.decryptString("", 460855016).toCharArray();
        // Each character of the decoded separator is XOR'd with a key cycling through seven values
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 0x0D;
                    break;
                case 1:
                    key = 0x68;
                    break;
                case 2:
                    key = 0x70;
                    break;
                case 3:
                    key = 0x74;
                    break;
                case 4:
                    key = 0x45;
                    break;
                case 5:
                    key = 0x1E;
                    break;
                default:
                    key = 0x20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        final String temp = new String(chars).intern();
        // split treats the separator as a regular expression; the package name must yield at least
        // four segments, or an ArrayIndexOutOfBoundsException stops class initialization.
        final String packageName = Bukkit.getServer().getClass().getPackage().getName().split(temp)[3];
        serverVersion = Arrays.stream(Version.values()).filter(v -> matchesVersion(packageName, v)).findFirst().orElse(Version.UNKNOWN);
    }

    private static final Version serverVersion;

    /**
     * Only an exact, case-sensitive name match counts, and the stream keeps the first constant
     * that matches.
     */
    private static boolean matchesVersion(String packageName, Version version) {
        return version.name().equals(packageName);
    }

    public static Version getServerVersion() {
        return serverVersion;
    }

    public static boolean versionFlag;
    private static int state;

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        VersionUtil.state = state;
    }

    public enum Version {
        UNKNOWN, v1_8_R3, v1_12_R1, v1_13_R2, v1_14_R1
    }

}
