// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public interface LivingEntity extends Entity {
    Location getEyeLocation();

    double getEyeHeight();

    double getHealth();

    Collection<PotionEffect> getActivePotionEffects();
}
