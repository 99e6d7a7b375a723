// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK");
    public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
