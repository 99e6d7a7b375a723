package xyz.taltefen.horizon.check.fly.handler;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.user.data.FlyData;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.MathUtil;
import xyz.taltefen.horizon.util.NmsUtil;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class VerticalMoveCheck {
    private static final String[] strings;private final FlyCheck check;

    public void onMove(MoveEvent event) {
        final User user = event.user();
        final Player player = user.getPlayer();

        // Get delta y.
        final double deltaY = event.to().getY() - event.from().getY();

        // Check if the player ...
        // ... is dead.
        if (player.isDead()) {
            return;
        }

        // ... has epsilon b flag.
        if (user.flagEpsilonB) {
            return;
        }

        if (NmsUtil.getNms().isOutOfVehicle(player) || NmsUtil.getNms().isGround(player) || user.isOtherMove()) {
            return;
        }

        // Only check above y = 0.
        if (event.to().getY() > 0) {
            if (user.flagGammaA || user.flagNuB || user.flagThetaA || user.flagDeltaB) {
                return;
            }

            if (user.flagLambdaA || user.flagEpsilonG) {
                return;
            }

            final FlyData data = user.getFlyData();

            if (!user.flagMuA && deltaY != 0 && data.lastVerticalSpeed != 0
                    && MathUtil.absDifference(data.lastVerticalSpeed, deltaY) < 0.01
                    && user.getThresholdData().isThresholdExceeded(strings[0], 1, 800L)) {
                check.flag(event, user, strings[1], CancelAction.DRAG, 1, new String[]{strings[2] + deltaY});
            }

            data.lastVerticalSpeed = deltaY;
        }
    }

    public VerticalMoveCheck(FlyCheck check) {
        this.check = check;
    }

    public static boolean flagged;
    static {
        String[] stringTable = new String[(int) ((long) -98691505 ^ -98691508)];
        int currentIndex = (int) ((long) -639272291 ^ -639272291);

        String allStrings = StringDecoder.xorWithKey("", -523872244);
        int totalLength = allStrings.length();

        // The first chunk has a fixed length; each later one is preceded by a char holding its length.
        int chunkLength = (int) ((long) -755857894 ^ -755857898);
        int index = (int) ((long) -957203457 ^ 957203456);

        while (true) {
            int key = (int) ((long) -778083157 ^ -778083163);
            index++;
            char[] decryptionBuffer = allStrings.substring(index, index + chunkLength).toCharArray();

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
            chunkLength = allStrings.charAt(index);
        }

        strings = stringTable;
    }}
