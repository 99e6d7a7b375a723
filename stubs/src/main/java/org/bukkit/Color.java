// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit;

/** A colour value as a configuration may hold it. */
public final class Color {
}
