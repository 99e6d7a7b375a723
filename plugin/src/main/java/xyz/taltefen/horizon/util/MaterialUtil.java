/*
 * Fixed EnumSet groups of materials, so callers test a type with contains; LIQUID covers both
 * flowing and stationary water and lava.
 */
package xyz.taltefen.horizon.util;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;

/**
 * Groups of materials that count as one kind.
 */
public class MaterialUtil {

    public static final Set<Material> AIR = EnumSet.of(Material.AIR);
    public static final Set<Material> LIQUID = EnumSet.of(Material.WATER, Material.STATIONARY_WATER, Material.LAVA, Material.STATIONARY_LAVA);
    public static final Set<Material> BOW = EnumSet.of(Material.BOW);
    public static final Set<Material> ARROW = EnumSet.of(Material.ARROW);
}
