package xyz.taltefen.horizon.user;

import org.bukkit.Location;

/**
 * Holds per-user setback state: a return location, a target location and an active flag, on top of
 * a Data base with one timestamp slot starting at zero.
 */
public class SetbackData extends Data {

    public Location setbackLocation = null;
    public boolean active = (456354830L ^ 456354825L) == 0;
    public Location targetLocation = null;
    public static boolean verbose = false;
    SetbackData() {
        super((459535886L ^ 459535886L));
    }

}
