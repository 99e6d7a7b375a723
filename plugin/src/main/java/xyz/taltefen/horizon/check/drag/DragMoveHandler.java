/*
 * Flags airborne players whose horizontal movement direction turns sharply from one move to the
 * next. onMove builds the horizontal delta of each move and runs it through a chain of exemptions.
 * Surviving moves have their angle against the player's previous delta, keyed by UUID, compared
 * with 0.2 radians, and larger turns are reported to the parent DragCheck. The stored delta is
 * replaced after every move except vehicle moves, so the comparison always uses the immediately
 * preceding move.
 */
package xyz.taltefen.horizon.check.drag;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.drag.DragCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class DragMoveHandler {

    /**
     * Three labels used by onMove: entry 2 is the punish reason, entries 0 and 1 prefix the angle
     * and distance details.
     */
    private static final String[] strings;

    // Unpacks the string table: length-prefixed chunks, each XOR-masked with a rotating key.
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final String packed = StringDecoder.xorWithKey("", 1929725493);
        final int length = packed.length();
        int chunkLength = 2;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 96;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 77;
                        break;
                }
                chars[i] ^= key;
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= length) {
                strings = decoded;
                break;
            }
            // The character just after a chunk gives the length of the next chunk, so the loop
            // reads length, chunk, length, chunk until the end.
            chunkLength = packed.charAt(offset);
        }
    }

    private final DragCheck parent;
    /**
     * Horizontal delta of each player's last non-vehicle move, used as the baseline for the next
     * angle.
     */
    private final Map<UUID, Vector> lastVectors = new HashMap<>();

    public DragMoveHandler(final DragCheck parent) {
        this.parent = parent;
    }

    public void onMove(final MoveEvent event) {
        final User user = event.getUser();
        final Player player = user.getPlayer();
        // Riding.
        if (player.isInsideVehicle()) {
            return;
        }
        final UUID uuid = player.getUniqueId();
        final Location from = event.getFrom();
        final Location to = event.getTo();
        // Y is zeroed so climbing or falling does not change the angle.
        final Vector vector = new Vector(to.getX() - from.getX(), 0, to.getZ() - from.getZ());
        // Squared distance, so the 0.015 threshold below means about 0.122 blocks; a move of 0.1
        // on both X and Z gives 0.02 and passes.
        final double distance = Math.pow(to.getX() - from.getX(), 2) + Math.pow(to.getZ() - from.getZ(), 2);
        // Raw yaw difference without wrapping, so turning from 350 to 10 gives 340 and skips the
        // check.
        final double rotation = Math.abs(from.getYaw() - to.getYaw());
        // Any break jumps past the whole block to the store below, so exempt moves still become
        // the next baseline.
        checks:
        {
            if (user.teleporting) {
                break checks;
            }
            if (user.hasRecent(1, 100L)) {
                break checks;
            }
            if (user.getTracker().hasRecent(0, 100L)) {
                break checks;
            }
            if (!(distance > 0.015)) {
                break checks;
            }
            if (user.knockedBack) {
                break checks;
            }
            if (user.moveExempt) {
                break checks;
            }
            if (player.isOnGround()) {
                break checks;
            }
            if (user.isExempted()) {
                break checks;
            }
            if (!(rotation < 60)) {
                break checks;
            }
            // Last vector.
            final double angle = vector.angle(lastVectors.getOrDefault(uuid, new Vector(0, 0, 0)));
            if (BlockUtil.isSolid(to)) {
                break checks;
            }
            // Looks at the block 0.3 below the starting position.
            if (BlockUtil.hasSpecialBlock(from.clone().add(0, -0.3, 0))) {
                break checks;
            }
            if (BlockUtil.isSolid(to.clone().add(0, 1, 0))) {
                break checks;
            }
            if (user.inPortal) {
                break checks;
            }
            // A player's first move after joining has no baseline, so it is never flagged.
            if (lastVectors.containsKey(uuid)) {
                if (angle > 0.2) {
                    parent.punish(event, user, strings[2], CancelAction.DRAG, 1.5f, new String[]{strings[0] + angle, strings[1] + distance});
                }
            }
        }
        lastVectors.put(uuid, vector);
    }
}
