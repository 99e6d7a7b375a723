/*
 * Carries one action by a player against a living entity, together with the item involved and the
 * action type, and on execute records combat state in the player's packet history. Only HIT
 * actions change anything: the item is stored for any target, and the move time is copied only
 * when the target is a player.
 */
package xyz.taltefen.horizon.event.combat;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;

public class EntityHitEvent extends BaseEvent {
    public static boolean flag;
    private ItemStack item;
    private ActionType action;
    private LivingEntity entity;

    public EntityHitEvent(final PlayerData playerData, final LivingEntity entity, final ItemStack item, final ActionType action) {
        super(playerData);
        this.entity = entity;
        this.item = item;
        this.action = action;
    }

    @Override
    public void execute() {
                // Other action types return before anything is written, so lastItem is set only by
                // hits.
                if (this.getAction() != ActionType.HIT) {
                        return;
                }
                this.getPlayerData().getPacketHistory().lastItem = this.getItem();
                // Non-player targets stop here, after lastItem has already been updated.
                if (!(this.getEntity() instanceof Player)) {
                        return;
                }
        if (flag) {
            throw null;
        }
        // Records the player's lastMoveTime in the packet history for hits on players.
        this.getPlayerData().getPacketHistory().lastMoveTime = this.getPlayerData().lastMoveTime;
        if (flag) {
            throw null;
        }
    }

    public LivingEntity getEntity() {
        return this.entity;
    }

    public ItemStack getItem() {
        return this.item;
    }

    public ActionType getAction() {
        return this.action;
    }
}
