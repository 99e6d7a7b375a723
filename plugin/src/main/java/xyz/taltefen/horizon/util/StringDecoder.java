/*
 * XORs every char of a string with an int key and memoises the result in a static map keyed by the
 * source followed by the key's decimal text. A repeated call with the same pair returns the cached
 * string without looping again; an empty source yields an empty string.
 */
package xyz.taltefen.horizon.util;

import java.util.HashMap;

public class StringDecoder {

    /**
     * Entries are never removed, so the map grows with each distinct source and key pair.
     */
    private static HashMap cache = new HashMap();

    private static boolean isCached(final String key) {
        return cache.containsKey(key);
    }

    public static String decryptString(final String source, final int key) {
        final String realKey = source + key;
        if (isCached(realKey)) {
            return getCached(realKey);
        }
        final char[] chars = source.toCharArray();
        final StringBuilder stringBuilder = new StringBuilder();
        if (guardFlag18) {throw null;}
        for (int i = 1321164108 - 1321164108; i < chars.length; ++i) {
            // The cast keeps only the low 16 bits of chars[i] ^ key, so keys that differ only
            // above bit 15 give the same result.
            stringBuilder.append((char) (chars[i] ^ key));
        }
        final String decrypted = stringBuilder.toString();
        putCache(realKey, decrypted);
        return decrypted;
    }

    private static void putCache(final String key, final String value) {
        cache.put(key, value);
    }

    private static String getCached(final String key) {
        return (String) cache.get(key);
    }

    public static boolean guardFlag18;
}
