/*
 * Keeps an enabled switch and a millisecond timestamp as plain mutable state, and offers a static
 * transform that XORs each character of a string with one of two keys.
 */
package xyz.taltefen.horizon.data.data;

public class DragbackData {
    
    private long time;
    private boolean enabled;
    public static boolean flag;
    
    /**
     * A new instance starts disabled, with its time set to the moment of construction in epoch
     * milliseconds.
     */
    public DragbackData() {
        this.enabled = false;
        this.time = System.currentTimeMillis();
    }
    
    public void setTime(final long time) {
        this.time = time;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public long getTime() {
        return this.time;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    // XORs the characters from the last one backwards, alternating between the two keys
    public static String xorString(final String s) {
        final int key1 = 28;
        final int key2 = 34;
        final int length = s.length();
        final char[] array = new char[length];
        // The key depends only on position from the end, so for a length-4 string indices 3 and 1
        // use 28 while 2 and 0 use 34; applying the method twice restores the input.
        int i = length - 1;
        while (i >= 0) {
            array[i] = (char) (s.charAt(i) ^ key1);
            i--;
            if (i < 0) {
                break;
            }
            if (DragbackData.flag) {
                throw null;
            }
            array[i] = (char) (s.charAt(i) ^ key2);
            i--;
            if (DragbackData.flag) {
                throw null;
            }
        }
        return new String(array);
    }
}
