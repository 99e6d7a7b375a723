/*
 * Text helpers for the proxy. toComponent wraps raw text in a single TextComponent, and decrypt
 * reverses a two-key XOR that alternates from the end of the string.
 */
package xyz.taltefen.horizon.bungee.utils;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public class StringUtil {
    public static boolean guard;
    public static boolean debug;

    public static BaseComponent toComponent(String text) {
        return new TextComponent(text);
    }

    // Decodes a string whose characters, from the last one backwards, are XOR-ed with two alternating keys.
    public static String decrypt(String string) {
        int len = string.length();
        char[] arr = new char[len];
        int xorFirst = 109;
        int xorSecond = 36;
        // The walk starts at the last index, so the last character always takes the first key. For
        // a length of 3, indices 2 and 0 use the first key and index 1 uses the second; an empty
        // string returns empty.
        int i = len - 1;
        while (i >= 0) {
            arr[i] = (char) (string.charAt(i) ^ xorFirst);
            i--;
            // Odd-length strings stop here, after index 0 has taken the first key.
            if (i < 0) {
                break;
            }
            if (guard) {
                throw null;
            }
            arr[i] = (char) (string.charAt(i) ^ xorSecond);
            i--;
        }
        return new String(arr);
    }
}
