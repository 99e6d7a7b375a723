/*
 * Holds one hash set of packet ids per instance, so an id added twice is stored once.
 */
package xyz.taltefen.horizon.user.data;

import java.util.HashSet;
import java.util.Set;

public class BadPacketsData {
    public final Set<Long> packetIds = new HashSet<>();
    public static boolean guardFlag17;
}
