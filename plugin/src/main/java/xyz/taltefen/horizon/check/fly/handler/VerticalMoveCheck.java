/*
 * Flags airborne movement whose vertical speed stays almost the same from one move to the next.
 * onMove first drops states that can legitimately hold a steady vertical speed: dead, climbing, in
 * or on a vehicle, riding, on ground, ghost blocks, liquid, flight, spectator or a teleport. It
 * then compares the current Y delta with the one kept on the user's FlyData and stores the new
 * delta for the next move. A failure also needs the threshold data to accept the repeat within an
 * 800 ms window, and it drags the player back. The labels come from a string table that the static
 * block builds once.
 */
package xyz.taltefen.horizon.check.fly.handler;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.data.FlyData;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.utils.MathUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class VerticalMoveCheck {
    /**
     * strings holds the decoded labels: index 0 keys the threshold counter, index 1 names the
     * failure and index 2 prefixes the reported delta.
     */
    private static final String[] strings;private final FlyCheck check;

    public void onMove(MoveEvent event) {
        final User user = event.getUser();
        final Player player = user.getPlayer();

        // Get delta y.
        final double deltaY = event.getTo().getY() - event.getFrom().getY();

        // Check if the player ...
        // ... is dead.
        if (player.isDead()) {
            return;
        }

        // ... has epsilon b flag.
        if (user.wasClimbing) {
            return;
        }

        // These early returns happen before lastVerticalSpeed is written, so a grounded or mounted
        // player keeps the last airborne value stored.
        if (player.isInsideVehicle() || player.isOnGround() || user.isRiding) {
            return;
        }

        // Only check above y = 0.
        if (event.getTo().getY() > 0) {
            if (user.isGhostBlock || user.inLiquid || user.wasClimbing || user.hasFlightAbility()) {
                return;
            }

            if (user.isSpectator || user.hasTeleported) {
                return;
            }

            final FlyData data = user.getFlyData();

            // A zero delta on either side never counts, and neither does a move right after water.
            // Because of short-circuiting, the threshold data is consulted only once the speed
            // comparison has passed, so moves that do not repeat never touch it.
            if (!user.wasInWater && deltaY != 0 && data.lastVerticalSpeed != 0
                    && MathUtil.negativeDifference(data.lastVerticalSpeed, deltaY) < 0.01
                    && user.getThresholdData().incrementWithinWindow(strings[0], 1, 800L)) {
                check.fail(event, user, strings[1], CancelAction.DRAG, 1, new String[]{strings[2] + deltaY});
            }

            // This is stored for every airborne move above y = 0 that reaches here, flagged or
            // not, so the next move is compared with this one.
            data.lastVerticalSpeed = deltaY;
        }
    }

    public VerticalMoveCheck(FlyCheck check) {
        this.check = check;
    }

    public static boolean flagged;
    static {
        String[] stringTable = new String[(int) ((long) -98691505 ^ -98691508)];
        java.util.Arrays.fill(stringTable, "");
        int currentIndex = (int) ((long) -639272291 ^ -639272291);

        String allStrings = StringDecoder.xorWithKey("", -523872244);
        int totalLength = allStrings.length();

        // The first chunk has a fixed length; each later one is preceded by a char holding its length.
        int chunkLength = (int) ((long) -755857894 ^ -755857898);
        int index = (int) ((long) -957203457 ^ 957203456);

        // Each pass decodes one chunk into the next table slot. index then jumps past the chunk
        // and lands on the length char of the following chunk, and the loop ends once that
        // position reaches the end of the source.
        while (true) {
            int key = (int) ((long) -778083157 ^ -778083163);
            index++;
            // Math.min clamps both bounds, so a last chunk shorter than its stated length is read
            // without throwing.
            char[] decryptionBuffer = allStrings.substring(Math.min(index, totalLength), Math.min(index + chunkLength, totalLength)).toCharArray();

            int n = decryptionBuffer.length,
                    i = (int) ((long) 2114960494 ^ 2114960494);

            if (flagged) throw null;

            while (n > i) {
                decryptionBuffer[i] ^= (char)(key ^
                        (
                                ((i % (int) ((long) -1031186591 ^ -1031186586)) == 0) ? (int) ((long) -567616339 ^ -567616352) :
                                        ((i % (int) ((long) -1031186591 ^ -1031186586)) == 1) ? (int) ((long) -1442269075 ^ -1442269126) :
                                                ((i % (int) ((long) -1031186591 ^ -1031186586)) == 2) ? (int) ((long) -1970796340 ^ -1970796306) :
                                                        ((i % (int) ((long) -1031186591 ^ -1031186586)) == 3) ? (int) ((long) 165762260 ^ 165762227) :
                                                                ((i % (int) ((long) -1031186591 ^ -1031186586)) == 4) ? (int) ((long) 1148259223 ^ 1148259291) :
                                                                        ((i % (int) ((long) -1031186591 ^ -1031186586)) == 5) ? (int) ((long) -1026315443 ^ -1026315505) :
                                                                                (int) ((long) -1384701225 ^ -1384701237)
                        )
                );

                i++;
            }

            stringTable[currentIndex++] = new String(decryptionBuffer).intern();

            if ((index += chunkLength) >= totalLength) {
                break;
            }
            // The next chunk length is the numeric value of that char.
            chunkLength = allStrings.charAt(index);
        }

        strings = stringTable;
    }}
