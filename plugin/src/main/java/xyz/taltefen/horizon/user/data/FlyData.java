/*
 * Per-player fly state holding current and previous vertical speed plus horizontal speed, all
 * starting at zero, over a one-slot Data array.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FlyData extends Data {

    public static boolean flyEnabled = false;
    public double verticalSpeed = 0;
    public double lastVerticalSpeed = 0.0;
    public double horizontalSpeed = 0;

    public FlyData() {
        super(new long[1]);
    }

}
