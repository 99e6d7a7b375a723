/*
 * XORs every character with an integer key and caches each result in a static HashMap keyed by the
 * input text followed by the key's decimal digits.
 */
package xyz.taltefen.horizon.util.collection;

import java.util.HashMap;

public class StringDecoder {

    public static boolean trapped;
    private static HashMap cache = new HashMap();

    public static String xorWithKey(String str, int key) {

        String cacheKey = str + key;

        if (isCached(cacheKey)) {
            return lookup(cacheKey);
        }

        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();

        if (trapped) {
            throw null;
        }

        for (int i = 0; i < chars.length; i++) {
                // Only the low 16 bits survive the char cast; 'A' (65) with key 1 gives '@' (64),
                // and the same key restores 'A'.
                sb.append((char)(chars[i] ^ key));
        }

        String desciphered = sb.toString();
        store(cacheKey, desciphered);
        return desciphered;
    }

    private static void store(String s, String a) {
        cache.put(s, a);
    }

    private static String lookup(String s) {
        return (String) cache.get(s);
    }

    private static boolean isCached(String s) {
        return cache.containsKey(s);
    }
}
