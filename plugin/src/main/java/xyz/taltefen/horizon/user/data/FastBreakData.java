/*
 * Per-player fast-break state with a one-slot long array in Data and a static switch shared by all
 * players.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class FastBreakData extends Data {

    public static boolean fastBreakEnabled = false;

    public FastBreakData() {
        super(new long[1]);
    }
}
