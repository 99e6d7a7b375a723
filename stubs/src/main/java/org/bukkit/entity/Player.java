// Stand-in for the Bukkit API (not the real server): only the members Horizon calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Combines the three parent views as Bukkit's Player does, with far fewer members.
 */
public interface Player extends LivingEntity, CommandSender, OfflinePlayer {
    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    GameMode getGameMode();

    float getWalkSpeed();

    float getFlySpeed();

    boolean getAllowFlight();

    boolean isFlying();

    boolean isSprinting();

    boolean isSneaking();

    boolean isSleeping();

    boolean isBlocking();

    void kickPlayer(String message);

    @Override
    String getName();
}
