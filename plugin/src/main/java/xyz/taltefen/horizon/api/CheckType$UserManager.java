package xyz.taltefen.horizon.api;

import java.util.HashMap;

public class CheckType$UserManager {

    /**
     * Grows by one entry per distinct string and key pair and is never cleared. Keys come from
     * decrypt.
     */
    private static HashMap cache = new HashMap<>();

    /**
     * Indicates if the string has already been cached or not.
     *
     * @param string Cache key to look up
     * @return true if a decrypted result is cached for the key
     */
    private static boolean isCached(String string) {
        return cache.containsKey(string);
    }

    public static boolean bypass;

    /**
     * Decrypt a string with the provided encryption key.
     *
     * @param string String to decrypt
     * @param key    Encryption key
     * @return decrypted string
     */
    public static String decrypt(String string, int key) {
        // The key is appended as decimal digits, so "ab" with key 7 is cached under "ab7".
        String compound = string + key;
        if (isCached(compound)) {
            return load(compound);
        }
        char[] array = string.toCharArray();
        StringBuilder builder = new StringBuilder();
        // Cached results are returned before this point, so setting this only stops new
        // decryptions, with a NullPointerException.
        if (bypass)
            throw null;
        for (int i = 0; i < array.length; i++) {
            // XOR with the same key undoes itself. The char cast keeps only the low 16 bits, e.g.
            // 'A' (65) ^ 3 = 'B' (66).
            builder.append((char) (array[i] ^ key));
        }
        String result = builder.toString();
        store(compound, result);
        return result;
    }

    /**
     * Store a string into the decryption cache.
     *
     * @param string String to cache
     * @param result The decrypted result of the given string
     */
    private static void store(String string, String result) {
        cache.put(string, result);
    }

    /**
     * Load a string from the decryption cache.
     *
     * @param string String to load
     * @return decrypted string
     */
    private static String load(String string) {
        return (String) cache.get(string);
    }

}
