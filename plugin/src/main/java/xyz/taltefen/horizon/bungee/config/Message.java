package xyz.taltefen.horizon.bungee.config;

import xyz.taltefen.horizon.util.StringDecoder;

public class Message {
    public static String PREFIX;
    private static final String decodedPrefix;

    public static void loadPrefix() {
        Message.PREFIX = Message.decodedPrefix;
    }

    public static String decode(final String encoded) {
        final int len = encoded.length();
        final char[] charArray = new char[len];
        // characters are xored from the end, alternating between two keys
        for (int i = len - 1; i >= 0; --i) {
            final int key = ((len - 1 - i) % 2 == 0) ? 47 : 63;
            charArray[i] = (char)(encoded.charAt(i) ^ key);
        }
        return new String(charArray);
    }

    static {
        final char[] chars = StringDecoder.decryptString("", -2141655813).toCharArray();
        int i = 0;
        // each character is xored with one of seven rotating keys
        while (i < chars.length) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 22;
                    break;
                case 4:
                    key = 68;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        decodedPrefix = new String(chars).intern();
    }

}
