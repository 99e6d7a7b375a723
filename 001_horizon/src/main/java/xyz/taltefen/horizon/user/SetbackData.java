/*
 * Per-user setback state made of a target location, the prior location, an active flag, and one
 * inherited Data timestamp slot at index 0.
 */
package xyz.taltefen.horizon.user;

import org.bukkit.Location;

public class SetbackData extends Data {
    public static boolean ignored;
    public Location setbackLocation;
    public Location previousLocation;
    public boolean active;

    SetbackData() {
        super(createTimestamps());
        this.setbackLocation = null;
        this.previousLocation = null;
        this.active = false;
    }

    /**
     * One slot set to zero, so getElapsed(0) stays very large until markTime(0) is called.
     */
    private static long[] createTimestamps() {
        final long[] array = new long[1];
        array[0] = 0L;
        return array;
    }
}
