/*
 * Sends events to seven sub-checks that the constructor builds with this check as their owner.
 * Each sub-check is gated per user by isActionEnabled with its own entry of ACTION_KEYS. With a
 * non-null flow token from BlockDigEvent, a MoveEvent goes to up to six movement handlers in a
 * fixed order. A PlayerVelocityEvent resets a timer in the user's speed data, and an ActionEvent
 * goes to the sneak check. onUuid drops per-player state from four of the sub-checks, and
 * ACTION_KEYS is built in the static block from two packed blobs.
 */
package xyz.taltefen.horizon.check.speed;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.drag.MoveDragCheck;
import xyz.taltefen.horizon.check.move.HoverCheck;
import xyz.taltefen.horizon.check.movement.MovementPredictor;
import xyz.taltefen.horizon.check.vertical.DragCheck;
import xyz.taltefen.horizon.check.vertical.HorizontalSpeedCheck;
import xyz.taltefen.horizon.check.vertical.MoveAngleCheck;
import xyz.taltefen.horizon.check.vertical.SneakCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerVelocityEvent;
import xyz.taltefen.horizon.event.in.ActionEvent;
import xyz.taltefen.horizon.event.in.BlockDigEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class SpeedCheck extends Check {

    private static final String[] ACTION_KEYS;

    public static boolean flowGuard;

    // Decodes the packed action keys: each part is prefixed by its length and XOR-masked per position.
    static {
        // These XOR pairs evaluate to an array size of 7, a count of 0 and a first part length of
        // 6. They also give an offset of -1, so the first increment lands on 0, and a mode of -1,
        // which selects the default branch while the first blob is read.
        String[] decoded = new String[-156499351 ^ -156499346];
        java.util.Arrays.fill(decoded, "");
        int count = -1092031088 ^ -1092031088;
        String packed;
        int packedLength = (packed = StringDecoder.xorWithKey("", 1676020145)).length();
        int partLength = 1748652580 ^ 1748652578;
        int offset = 284161351 ^ -284161352;
        outer:
        while (true) {
            int key = -1984328534 ^ -1984328498;
            offset++;
            String part = packed.substring(Math.min(offset, packedLength), Math.min(offset + partLength, packedLength));
            int mode = 376887048 ^ -376887049;
            if (flowGuard)
                throw null;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 181893544 ^ 181893544;
                if (flowGuard)
                    throw null;
                while (index < chars.length) {
                    int mask;
                    // The divisor evaluates to 7, so the masks repeat every seven chars.
                    switch (index % (-1520148401 ^ -1520148408)) {
                        case 0:
                            mask = -343043042 ^ -343043006;
                            if (flowGuard)
                                throw null;
                            break;
                        case 1:
                            mask = 1267847247 ^ 1267847261;
                            if (flowGuard)
                                throw null;
                            break;
                        case 2:
                            mask = -1534300100 ^ -1534300041;
                            if (flowGuard)
                                throw null;
                            break;
                        case 3:
                            mask = -1968068966 ^ -1968068927;
                            if (flowGuard)
                                throw null;
                            break;
                        case 4:
                            mask = 1039120552 ^ 1039120610;
                            if (flowGuard)
                                throw null;
                            break;
                        case 5:
                            mask = -169262618 ^ -169262719;
                            if (flowGuard)
                                throw null;
                            break;
                        default:
                            mask = 156185985 ^ 156186055;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                String value = new String(chars).intern();
                // Mode -1, the default case, handles the first blob. After each part it either
                // continues outer with the next length char or, once the blob is used up, loads
                // the second blob with part length 6 and offset -1. Mode 0 handles the second blob
                // and publishes decoded as ACTION_KEYS after its last part.
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            if (flowGuard)
                                throw null;
                            break;
                        }
                        ACTION_KEYS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            if (flowGuard)
                                throw null;
                            continue outer;
                        }
                        packedLength = (packed = StringDecoder.xorWithKey("", -2024087150)).length();
                        partLength = 1598441383 ^ 1598441377;
                        offset = -1737815945 ^ 1737815944;
                        break;
                }
                // This is reached only while the second blob is read. The key changes, offset
                // steps over the length char (or moves from -1 to 0), and mode 0 keeps the
                // following parts in that branch.
                key = 655913609 ^ 655913616;
                offset++;
                part = packed.substring(Math.min(offset, packedLength), Math.min(offset + partLength, packedLength));
                mode = 1514135827 ^ 1514135827;
                if (flowGuard)
                    throw null;
            }
        }
    }

    private final MovementPredictor eventBuffer;

    private final SneakCheck sneakCheck;
    private final HoverCheck verticalDragCheck;
    private final HorizontalSpeedCheck horizontalSpeedCheck;
    private final MoveDragCheck verticalMoveHandler;

    private final MoveAngleCheck moveAngleCheck;

    private final DragCheck dragCheck;

    public SpeedCheck() {
        super(CheckType.SPEED, 0.995f);
        eventBuffer = new MovementPredictor(this);
        verticalMoveHandler = new MoveDragCheck(this);
        String token = BlockDigEvent.getFlowToken();
        verticalDragCheck = new HoverCheck(this);
        horizontalSpeedCheck = new HorizontalSpeedCheck(this);
        sneakCheck = new SneakCheck(this);
        moveAngleCheck = new MoveAngleCheck(this);
        dragCheck = new DragCheck(this);
        if (token != null) {
            return;
        }
        // The size evaluates to 4. The array is installed only when there was no flow token at
        // construction.
        Event.setFlags(new String[-220800851 ^ -220800855]);
    }

    @Override
    public void handle(final Event e) {
        String token = BlockDigEvent.getFlowToken();
        if (token == null) {
            // Without a token, move events are passed on to the action handler.
            if (e instanceof MoveEvent) {
                sneakCheck.onAction((ActionEvent) e);
            }
            return;
        }
        if (flowGuard)
            throw null;
        if (e instanceof MoveEvent) {
            // The indexes evaluate, in order, to 0, 1, 6, 3, 5 and 2, and the action branch below
            // uses 4. Every ACTION_KEYS slot therefore gates exactly one sub-check. The tests are
            // independent, so a disabled handler does not stop the ones after it.
            if (isActionEnabled(e.getUser(), ACTION_KEYS[-587458429 ^ -587458429])) {
                eventBuffer.onMove((MoveEvent) e);
            }
            if (isActionEnabled(e.getUser(), ACTION_KEYS[-992328463 ^ -992328464])) {
                verticalMoveHandler.onMove((MoveEvent) e);
            }
            if (isActionEnabled(e.getUser(), ACTION_KEYS[-1100443319 ^ -1100443313])) {
                moveAngleCheck.onMove((MoveEvent) e);
            }
            if (isActionEnabled(e.getUser(), ACTION_KEYS[1095129005 ^ 1095129006])) {
                verticalDragCheck.checkMove((MoveEvent) e);
            }
            if (isActionEnabled(e.getUser(), ACTION_KEYS[1270117474 ^ 1270117479])) {
                dragCheck.onMove((MoveEvent) e);
            }
            if (isActionEnabled(e.getUser(), ACTION_KEYS[985673868 ^ 985673870])) {
                horizontalSpeedCheck.handleMove((MoveEvent) e);
            }
        } else if (e instanceof PlayerVelocityEvent) {
            final User user = e.getUser();
            // The argument evaluates to 0.
            user.getSpeedData().markTime(1853423639 ^ 1853423639);
        } else if (e instanceof ActionEvent) {
            if (isActionEnabled(e.getUser(), ACTION_KEYS[112733355 ^ 112733359])) {
                sneakCheck.onAction((ActionEvent) e);
            }
        }
    }

    @Override
    public void onUuid(final UUID uuid) {
        // Only these four sub-checks receive the UUID here.
        eventBuffer.removePlayer(uuid);
        BlockDigEvent.getFlowToken();
        verticalDragCheck.removeUser(uuid);
        moveAngleCheck.removeUser(uuid);
        dragCheck.removeUser(uuid);
        if (Event.current() == null) {
            return;
        }
        BlockDigEvent.setFlowToken(StringDecoder.xorWithKey("", -423560749));
    }
}
