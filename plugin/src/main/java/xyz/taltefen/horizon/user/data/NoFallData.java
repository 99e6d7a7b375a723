/*
 * Per-player no-fall state: only a one-slot Data array and a static switch shared by all players.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class NoFallData extends Data {

    public static boolean noFallEnabled = false;

    public NoFallData() {
        super(new long[1]);
    }

}
