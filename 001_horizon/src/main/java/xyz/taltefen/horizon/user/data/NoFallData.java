/*
 * Subclass of Data passing one zeroed long to its parent, plus a static flag.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class NoFallData extends Data {
    /**
     * Static, so every instance shares this single flag.
     */
    public static boolean noFallActive;

    public NoFallData() {
        super(new long[]{0L});
    }
}
