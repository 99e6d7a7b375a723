/*
 * Detects the server's implementation version once at class load. It splits the server class's
 * package name with a decoded delimiter, takes the fourth part and matches it against the names of
 * the VersionUtil.Version constants. getVersion returns the result, which ImplFactory uses to
 * choose a provider.
 */
package xyz.taltefen.horizon.util;

import java.util.Arrays;

import org.bukkit.Bukkit;

public class VersionResolver {


    private static final VersionUtil.Version version;

    public static VersionUtil.Version getVersion() {
        return VersionResolver.version;
    }

    private static boolean matchesName(final String name, final VersionUtil.Version type) {
        return type.name().equals(name);
    }

    static {
        // XOR-decode the stored string with a repeating 7-char key
        final char[] array = StringDecoder.decryptString("", 665840442).toCharArray();
        for (int n = 0; n < array.length; n++) {
            final int key;
            switch (n % 7) {
                case 0:
                    key = 0x1E;
                    break;
                case 1:
                    key = 0x11;
                    break;
                case 2:
                    key = 0x5B;
                    break;
                case 3:
                    key = 0x3E;
                    break;
                case 4:
                    key = 0x5C;
                    break;
                case 5:
                    key = 0x46;
                    break;
                default:
                    key = 0x3C;
                    break;
            }
            array[n] = (char) (array[n] ^ key);
        }
        final String delimiter = new String(array).intern();
        final String[] split = Bukkit.getServer().getClass().getPackage().getName().split(delimiter);
        // The split must yield at least four parts; otherwise this throws and the class fails to
        // initialize.
        final String s3 = split[3];
        // The match compares the whole enum name, case-sensitively. If nothing matches, the result
        // is UNKNOWN, which falls to the default branch in ImplFactory.init and leaves the
        // provider null.
        version = Arrays.stream(VersionUtil.Version.values()).filter(type -> matchesName(s3, type)).findFirst().orElse(VersionUtil.Version.UNKNOWN);
    }
}
