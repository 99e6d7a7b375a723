/*
 * Flags a player whose nonzero vertical delta repeats the previous event's delta almost exactly,
 * and rolls back one whose delta changed. A chain of exemptions returns before any test. The delta
 * is kept in the damage tracker's lastY, so each call depends on the previous one for the same
 * player. The message strings come from a static array decoded once at class load.
 */
package xyz.taltefen.horizon.check.flight;

import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.fly.FlyCheck;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.GroundUtil;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;

public class VerticalMovementCheck extends Check {
    public VerticalMovementCheck(FlyCheck fly) {
        super(fly, 0.99F);
    }

    @Override
    public void check(MovementEvent event) {
        // Variable initialization.
        PlayerData data = event.getData();
        Player player = data.getPlayer();
        // Positive when rising, negative when falling.
        double diffY = event.getLocation2().getY() - event.getPreviousLocation().getY();

        // Check if the player is exempted.
        if (player.isDead()) return;
        // Every early return also skips the lastY update at the end, so after an exempt stretch
        // the stored delta can be several events old.
        if (data.onIce) return;
        if (ImplFactory.getProvider().checkInFluid(player)) return;
        if (ImplFactory.getProvider().isInFluid(player)) return;
        if (ImplFactory.getProvider().isNearLiquid(player)) return;
        if (data.isFlyingAllowed()) return; // exemption
        // The negated comparison also returns when the height is NaN, not only when it is zero or
        // below.
        if (!(event.getLocation2().getY() > 0)) return;
        if (data.swimming) return;
        if (data.chunkLoaded) return;
        if (data.gliding) return;

        if (data.inBed) {
            return;
        }

        if (data.inVehicle) {
            return;
        }

        if (data.elytraGliding) {
            return;
        }

        if (data.climbing) {
            return;
        }

        // A zero delta runs neither branch but still stores zero, which turns off the repeat test
        // on the next event because it needs a nonzero lastY.
        if (diffY != 0) {
            // A vertical delta repeated from the last tick is suspicious; a changed one is not.
            if (data.getDamageTracker().lastY != 0 && GroundUtil.absDifference(data.getDamageTracker().lastY, diffY) < 0.01) {
                // A repeat alone is not enough: the teleport tracker must also report
                // isOverLimitWithin for the strings[2] key, with 3 and 800L.
                if (data.getTeleportTracker().isOverLimitWithin(strings[2], 3, 800L)) {
                    flagViolation(event, data, strings[0], MotionType.DRAG, strings[1] + diffY);
                }
            } else {
                // Any nonzero delta that differs from lastY by 0.01 or more, or that follows a
                // zero lastY, is rolled back.
                rollback(data);
            }
        }

        // Remember this tick's vertical delta.
        data.getDamageTracker().lastY = diffY;
    }
    private static final String[] strings;
    public static boolean tampered;

    static {
        // Splits the decoded text into length-prefixed chunks and unmasks each one.
        String[] decoded = new String[3];
        // Slots the loop never reaches stay as empty strings instead of null.
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.decryptString("", 108652800);
        int packedLength = packed.length();
        int chunkLength = 8;
        // Starting at -1 lets the increment at the top of the loop land the first chunk at offset
        // 0. The first chunk is eight characters; each later length is read from the character
        // just after the previous chunk, so with the first chunk at 0 to 8, its length sits at 8
        // and the next chunk starts at 9.
        int offset = -1;

        while (true) {
            offset++;
            // Math.min clamps both ends, so a length running past the end gives a short or empty
            // chunk instead of an exception.
            String chunk = packed.substring(Math.min(offset, packedLength), Math.min(offset + chunkLength, packedLength));
            if (tampered) {
                throw null;
            }

            char[] chars = chunk.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 108;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }

            String value = new String(chars).intern();
            decoded[index++] = value;
            // The array is published to strings only when the offset reaches the end of the packed
            // text.
            if ((offset += chunkLength) >= packedLength) {
                strings = decoded;
                break;
            }
            chunkLength = packed.charAt(offset);
        }
    }
}
