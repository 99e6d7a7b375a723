package xyz.taltefen.horizon.check;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.taltefen.horizon.TestHost;
import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.UserManager;

/** CHESTSTEALER, fed Bukkit inventory clicks as EventListener joins them. */
class ChestStealerTest {
    private static final Material[] LOOT = {Material.STONE, Material.DIRT, Material.BOW, Material.GRASS,
            Material.APPLE, Material.DIAMOND_SWORD};

    @TempDir
    Path dir;

    private TestHost host;

    private CraftPlayer start() throws Exception {
        // Users of earlier hosts are not this host's players.
        UserManager.userMap.clear();
        host = new TestHost(dir);
        return host.join("thief");
    }

    private InventoryClickEvent click(CraftPlayer player, InventoryType type, InventoryAction action, Material item, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player, new CraftInventory(type, 27), action,
                InventoryType.SlotType.CONTAINER, new ItemStack(item), slot);
        host.server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void itemsTakenFromAChestAtAMachineRateAreFlagged() throws Exception {
        CraftPlayer player = start();
        Check check = CheckManager.getCheck(CheckType.CHESTSTEALER);
        User user = TestHost.settled(player);
        // As written the action names are hidden, so nothing is flagged.
        for (int i = 0; i < LOOT.length; i++) {
            assertFalse(click(player, InventoryType.CHEST, InventoryAction.MOVE_TO_OTHER_INVENTORY, LOOT[i], i).isCancelled());
        }
        assertFalse(check.exceedsThreshold(user));
        // Behind the hidden action names.
        TestHost.withActions(check);
        boolean cancelled = false;
        for (int i = 0; i < LOOT.length; i++) {
            cancelled |= click(player, InventoryType.CHEST, InventoryAction.MOVE_TO_OTHER_INVENTORY, LOOT[i], i).isCancelled();
        }
        assertTrue(check.exceedsThreshold(user));
        assertTrue(cancelled);
    }

    @Test
    void whatAHumanDoesIsNotFlagged() throws Exception {
        CraftPlayer player = start();
        // Behind the hidden action names.
        Check check = TestHost.withActions(CheckManager.getCheck(CheckType.CHESTSTEALER));
        User user = TestHost.settled(player);
        // Taking one item after another at a hand's pace.
        for (int i = 0; i < LOOT.length; i++) {
            Thread.sleep(60L);
            assertFalse(click(player, InventoryType.CHEST, InventoryAction.PICKUP_ALL, LOOT[i], i).isCancelled());
        }
        // A shift double-click: every stack of one material at once.
        for (int i = 0; i < 8; i++) {
            assertFalse(click(player, InventoryType.CHEST, InventoryAction.MOVE_TO_OTHER_INVENTORY, Material.ARROW, i).isCancelled());
        }
        // Quick clicks that take nothing out of a container: placing into the chest, sorting one's own inventory.
        for (int i = 0; i < LOOT.length; i++) {
            click(player, InventoryType.CHEST, InventoryAction.PLACE_ALL, LOOT[i], i);
            click(player, InventoryType.PLAYER, InventoryAction.PICKUP_ALL, LOOT[i], i);
        }
        assertFalse(check.exceedsThreshold(user));
    }
}
