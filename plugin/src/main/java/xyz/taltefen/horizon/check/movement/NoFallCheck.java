/*
 * Flags a move where the client reports being on the ground while the server sees it dropping with
 * no ground under it. check sends every event to checkMove, which returns false for non-move
 * events, for moves whose start point has ground within a 0.02 margin, for moves the client
 * reports as airborne, and for moves that do not descend by more than 0.2. It then looks for
 * ground under the destination at the starting height and calls NmsUtil to update the player's
 * fall state. It punishes only once the threshold data reports this check type as reached.
 * checkVehicle is a separate test, driven by time data and vehicle state.
 */
package xyz.taltefen.horizon.check.movement;

import org.bukkit.Location;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.utils.BlockUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.utils.reflection.FieldReflection;

public class NoFallCheck extends Check {

    public static boolean guard = false;

    /**
     * Detail text set once in the static block below; punish receives it only after it passes
     * through FieldReflection.resolve.
     */
    private static final String INFO;

    static {
        // Removes the per-character XOR mask from the stored text
        char[] chars = StringDecoder.xorWithKey("", 900845418).toCharArray();
        // The mask key repeats every 7 characters, so characters 0, 7 and 14 all use 64.
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interned so every use shares one String instance.
        INFO = new String(chars).intern();
    }

    public NoFallCheck() {
        super(CheckType.NOFALL);
    }

    @Override
    public boolean check(Event event) {
        // The player data comes from the event itself, so check needs no other context.
        return this.checkMove(event, event.getPlayerData());
    }

    @Override
    public boolean checkVehicle(final Event event, final PlayerData data) {
        // Returns false while the latest time entry's creation value is at most ticks + 300; with
        // ticks 1000, an entry created at 1250 returns false and one at 1301 reaches the vehicle
        // test.
        if (data.getTimeData().getLatest().getCreatedAt() <= data.getTicks() + 300) {
            return false;
        }
        if (data.getPlayer().isInsideVehicle()) {
            return false;
        }
        return true;
    }

    private boolean checkMove(final Event event, final PlayerData data) {
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        MoveEvent move = (MoveEvent)event;
        // Probes from the start point with this move's vertical delta and a 0.02 margin; real
        // ground there means the client's on-ground claim is plausible.
        if (BlockUtil.isOnGround(move.getFrom(), move.getDeltaY(), true, 0.02)) {
            return false;
        }
        if (!move.isClientOnGround()) {
            return false;
        }
        // Written as a negated test so NaN also exits; a deltaY of -0.1 returns false, while -0.3
        // continues.
        if (!(move.getDeltaY() < -0.2)) {
            return false;
        }
        // Skip if on ground
        final Location to = move.getTo().clone();
        // Keeps the destination's X and Z but uses the starting height, so the next probe checks
        // under where the player moved to, at the height it fell from.
        to.setY(move.getFrom().getY());
        if (BlockUtil.isOnGround(to, -1.0, false, 0.02)) {
            return false;
        }
        // Runs on every suspicious move, before the threshold test, so the fall state is updated
        // even when nothing is flagged.
        NmsUtil.getInstance().updateFallState(move.getPlayer());
        // Arguments 2 and 1000 ms go to the threshold tracker for this check type; until it
        // reports reached, suspicious moves are only counted.
        if (!data.getThresholdData().isReached(this.getType(), 2, 1000L)) {
            return false;
        }
        // Flag
        this.punish(data, null, FieldReflection.resolve(INFO), null, 2, new String[0]);
        return true;
    }
}
