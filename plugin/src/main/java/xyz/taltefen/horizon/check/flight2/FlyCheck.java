/*
 * Flags players who move sideways while their height stays nearly constant, over a block that is
 * not solid and away from the ground. Players allowed to fly, blocking, on ice or gliding with an
 * elytra are skipped. A per-player rate limiter must agree before punish is called with a drag
 * correction. When the hover test fails and the body is in liquid or the player is gliding, the
 * limiter entry keyed by table index 1 is reset. The static block builds the three-entry string
 * table.
 */
package xyz.taltefen.horizon.check.flight2;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.category.CheckHolder;
import xyz.taltefen.horizon.event.EventStats;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.BlockUtil;
import xyz.taltefen.horizon.util.LocationUtil;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class FlyCheck extends Check {

    public FlyCheck(final CheckHolder holder) {
        super(holder, 1.0f);
    }

    @Override
    public void check(final MovementEvent event) {
        // The static hit count is read once, at entry.
        int hits = hitCount;

        final PlayerData data = event.getPlayerData();
        final Player player = data.getPlayer();

        if (data.isFlyingAllowed() ||
            data.blocking || data.onIce || data.elytraGliding) {
            return;
        }

        final Location from = event.getPreviousLocation();
        final Location to = event.getLocation();
        // The height change is taken as an absolute value, so rising and falling count alike;
        // horizontalDistance ignores height.
        final double vertical = Math.abs(event.getLocation().getY() - event.getPreviousLocation().getY());
        final double horizontal = LocationUtil.horizontalDistance(from, to);
        // Both probes use the player's current location, half a block below and 0.3 above.
        final Block feet = BlockUtil.getBlock(player.getLocation().clone().add(0, -0.5, 0));
        final Block body = BlockUtil.getBlock(player.getLocation().clone().add(0, 0.3, 0));

        // Example: a 0.3-block sideways move with a 0.01 height change over a non-solid block,
        // away from the ground, in a loaded chunk and not gliding matches. A height change of 0.02
        // or more does not match.
        if (!data.gliding && data.chunkLoaded && vertical < 0.02 && horizontal > 0.1
            && (feet != null && !feet.getType().isSolid() && !BlockUtil.isNearGround(player.getLocation()))) {
            // Punishes only when the limiter returns true for key index 2, with limit 8 and a 1000
            // ms window; otherwise execution falls through to the counter.
            if (data.getRateLimiter().increment(strings[2], 8, 1000L)) {
                this.punish(event, data, strings[0], MotionType.DRAG, new String[0]);
                return;
            }
        } else if ((body != null && body.isLiquid()) || data.gliding) {
            // This is reached only when the hover test failed.
            data.getRateLimiter().reset(strings[1]);
        }

        // Early returns skip this, so the counter grows only on paths that did not return and when
        // hitCount was nonzero at entry.
        if (hits != 0) {
            EventStats.count++;
        }
    }

    public static boolean tamperFlag;
    public static int hitCount;
    /**
     * Index 0 names the violation and index 2 keys the rate limiter.
     */
    private static final String[] strings;

    // Decodes the string table: chunks prefixed by their length, each XORed with a 7-step key.
    static {
        final String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int stringCount = 0;

        final String encoded = StringDecoder.decryptString("", -1319965070);
        final int length = encoded.length();
        int offset = -1;
        // The first chunk is five characters; each later chunk takes its length from the char
        // before it.
        int charCount = 5;
        while (true) {
            // The pre-increment steps past the length char that the previous iteration left the
            // offset pointing at.
            final char[] chars = encoded.substring(Math.min(++offset, length), Math.min(offset + charCount, length)).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 7) {
                    case 0: {
                        key = 54;
                        break;
                    }
                    case 1: {
                        key = 54;
                        break;
                    }
                    case 2: {
                        key = 27;
                        break;
                    }
                    case 3: {
                        key = 120;
                        break;
                    }
                    case 4: {
                        key = 1;
                        break;
                    }
                    case 5: {
                        key = 23;
                        break;
                    }
                    default: {
                        key = 11;
                        break;
                    }
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            final String internedString = new String(chars).intern();
            result[stringCount++] = internedString;
            if ((offset += charCount) >= length) {
                break;
            }
            charCount = encoded.charAt(offset);
        }
        strings = result;
    }
}
