package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FastUseData extends Data {

    /**
     * One static switch for all instances; expectedBowForce is per player.
     */
    public static boolean fastUseEnabled = false;
    public float expectedBowForce = 0;

    public FastUseData() {
        super(new long[2]);
    }
}
