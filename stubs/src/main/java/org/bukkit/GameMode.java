// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
