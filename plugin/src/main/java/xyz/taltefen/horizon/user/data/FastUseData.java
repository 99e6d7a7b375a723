package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FastUseData extends Data {

    /**
     * One static switch for all instances; lastUseSpeed is per player.
     */
    public static boolean fastUseEnabled = false;
    public float lastUseSpeed = 0;

    public FastUseData() {
        super(new long[2]);
    }
}
