/*
 * Records a player's position at a block. On apply it stores the location as both the last and the
 * pending location, sets airTicks from lastMoveTime, calls setTimeNow(3) and adds the block at
 * that spot to the nearby blocks. It shares static state with other events: construction can flip
 * ObjectEvent.toggle, and apply increments BaseEvent.counter when that toggle was set.
 */
package xyz.taltefen.horizon.event.world;

import org.bukkit.Location;
import org.bukkit.block.Block;

import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.BlockUtil;

public class BlockLocationEvent extends BaseEvent {
    public static boolean flag;
    private final Location location;

    public BlockLocationEvent(final PlayerData playerData, final Location location) {
        super(playerData);
        final boolean toggle = ObjectEvent.toggle;
        this.location = location;
        // With counter at 0 the constructor leaves the toggle as it is.
        if (BaseEvent.counter == 0) {
            return;
        }
        if (toggle && flag) {
            throw null;
        }
        // Flips the shared toggle while the counter is non-zero
        ObjectEvent.toggle = !toggle;
    }

    public Location getLocation() {
        return this.location;
    }

    @Override
    public void apply() {
        // The toggle is read before any update, so whether counter goes up depends on its value at
        // the start of apply.
        final boolean toggle = ObjectEvent.toggle;
        this.playerData.lastLocation = this.location;
        this.playerData.pendingLocation = this.location;
        this.playerData.airTicks = this.playerData.lastMoveTime;
        this.playerData.setTimeNow(3);
        final Block block = BlockUtil.getBlock(this.location);
        // When BlockUtil.getBlock returns null, no block is added, but the counter step below
        // still runs.
        if (block != null) {
            this.playerData.blocksNearby.add(block);
            if (flag) {
                throw null;
            }
        }
        if (toggle) {
            BaseEvent.counter++;
        }
    }
}
