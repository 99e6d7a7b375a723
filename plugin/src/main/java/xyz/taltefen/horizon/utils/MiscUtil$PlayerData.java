package xyz.taltefen.horizon.utils;

import java.util.HashMap;

public class MiscUtil$PlayerData {
    private static int methodHash;
    private static HashMap cache;
    private static int classHash;
    public static boolean flag;

    private static String getCached(final int n) {
        return (String) MiscUtil$PlayerData.cache.get(n);
    }

    private static void putCached(final String value, final int n) {
        MiscUtil$PlayerData.cache.put(n, value);
    }

    public static String decode(Object charSequence, final int n) {
        char[] charArray = ((String) charSequence).toCharArray();
        final int computeKey = hashChars(charArray);
        charSequence = getCached(computeKey);
        if (charSequence != null) {
            return (String) charSequence;
        }
        // Mixes in the hashes of the calling class and method.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        final int hashCode = stackTrace[2].getClassName().hashCode();
        final int hashCode2 = stackTrace[2].getMethodName().hashCode();
        final char[] array = charArray;
        final StringBuilder sb = new StringBuilder();
        if (MiscUtil$PlayerData.flag) {
            throw null;
        }
        for (int i = 0; i < array.length; ++i) {
            switch (i % 8) {
                case 0: {
                    sb.append((char) (n ^ hashCode ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 1: {
                    sb.append((char) (hashCode2 ^ MiscUtil$PlayerData.methodHash ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 2: {
                    sb.append((char) (hashCode ^ MiscUtil$PlayerData.classHash ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 3: {
                    sb.append((char) (MiscUtil$PlayerData.methodHash ^ n ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 4: {
                    sb.append((char) (MiscUtil$PlayerData.classHash ^ hashCode2 ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 5: {
                    sb.append((char) (MiscUtil$PlayerData.methodHash ^ hashCode ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 6: {
                    sb.append((char) (hashCode ^ hashCode2 ^ array[i]));
                    if (MiscUtil$PlayerData.flag) {
                        throw null;
                    }
                    continue;
                }
                case 7: {
                    sb.append((char) (hashCode2 ^ n ^ array[i]));
                    continue;
                }
            }
        }
        charSequence = sb.toString();
        putCached((String) charSequence, computeKey);
        return (String) charSequence;
    }

    private static int hashChars(final char[] array) {
        int n = 1;
        if (MiscUtil$PlayerData.flag) {
            throw null;
        }
        for (int i = 0; i < array.length; ++i) {
            final char c = array[i];
            final int n2 = c & 0xFF;
            final int n3 = c | 0xFF;
            final int n4 = c ^ 0xFF;
            final int n5 = n2 << 4 | n3 >>> 4;
            final int n6 = n4 << 3 | n5 >>> 6;
            final int n7 = n2 & (n5 << 2 | n2 >>> 2);
            final int n8 = n4 | (n7 >> 4 | n3 << 2);
            final int n9 = n3 ^ (n6 >>> 4 | n8 << 6);
            n ^= n7 ^ n9 ^ n8 ^ n5 + n9 ^ (n7 >>> 5 | n8 << 2);
        }
        return n;
    }

    static {
        MiscUtil$PlayerData.cache = new HashMap();
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[1];
        MiscUtil$PlayerData.classHash = stackTraceElement.getClassName().hashCode();
        MiscUtil$PlayerData.methodHash = stackTraceElement.getMethodName().hashCode();
    }
}
