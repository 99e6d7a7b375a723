// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.event;

/** Kept for the signature of getHandlers(); the stand-in plugin manager finds handlers by reflection. */
public class HandlerList {
}
