/*
 * Per-player ghost-block state: only a one-slot Data array and a static switch shared by all
 * players.
 */
package xyz.taltefen.horizon.user.data;

import xyz.taltefen.horizon.user.Data;

public class GhostBlockData extends Data {

    public static boolean ghostBlockEnabled = false;

    public GhostBlockData() {
        super(new long[1]);
    }
}
