/*
 * Defines a checked exception that carries a message and a cause. It also keeps a static int
 * array, which the class initialiser allocates at load time if none has been set.
 */
package xyz.taltefen.horizon.throwable;

public class CheckException extends Exception {

    private static int[] buffer;
    public static boolean checkFlag19 = false;
    public CheckException(String msg, Throwable cause) {super(msg, cause);}
    public static int[] getBuffer() {
        return buffer;
    }

    public static void setBuffer(int[] buffer) {
        CheckException.buffer = buffer;
    }

    static {
        // Runs once when the class loads, so every caller of getBuffer afterwards sees an
        // allocated array.
        if (getBuffer() == null) {
            int fillerValues = (int) (-9643406L ^ -9643405L); int size = fillerValues;
            setBuffer(new int[size]);
        }
    }

}
