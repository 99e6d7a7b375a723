package xyz.taltefen.horizon.check.inventory.mapping;

import xyz.taltefen.horizon.check.inventory.ChestStealerCheck;
import xyz.taltefen.horizon.event.bukkit.PlayerInvClickEvent;

public class ChestStealerProcessor {

    public ChestStealerProcessor(final ChestStealerCheck check) {
    }

    public void handleInvClick(final PlayerInvClickEvent event) {
    }
}
