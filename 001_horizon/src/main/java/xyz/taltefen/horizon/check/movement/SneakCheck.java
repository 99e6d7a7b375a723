/*
 * Counts a player's sneak start and stop actions and judges them in windows measured on timer slot
 * 2 of the player's ping tracker. When a toggle arrives after at least 1000 have elapsed on that
 * timer, a count above the configured limit raises a flag; otherwise the player is reset. The
 * count and timer then restart. The constructor reads the limit from check config, defaulting to
 * 20, and a static initializer builds the string table used for config keys and flag text.
 */
package xyz.taltefen.horizon.check.movement;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.config.ConfigValues;
import xyz.taltefen.horizon.event.combat.PacketEvent;
import xyz.taltefen.horizon.event.combat.PlayerAction;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class SneakCheck extends Check {
    /**
     * Largest toggle count allowed in one window; only a count strictly above it flags.
     */
    private final int threshold2;
    private static final String[] strings;

    public SneakCheck(SpeedCheck speedCheck) {
        super(speedCheck, 0.999f);
        // The static string table is filled when the class initializes, so it is ready before this
        // runs.
        ConfigValues config = speedCheck.getCheckConfig(strings[3]);
        this.threshold2 = config.valueOrDefault(20, strings[2]).intValue();
    }

    @Override
    public void onPlayerAction(PacketEvent event) {
        // Other actions return early and leave the counter and timer untouched.
        if (event.getAction() != PlayerAction.START_SNEAK && event.getAction() != PlayerAction.STOP_SNEAK)
            return;
        final PlayerData playerData = event.getData();
        // Update player data.
        playerData.getPingTracker().ticks++;
        // The window closes only when a toggle arrives, so sparse toggles can stretch one window
        // well past 1000.
        if (playerData.getPingTracker().getElapsed(2) >= 1000L) {
            final int ticks = playerData.getPingTracker().ticks;
            // With the default limit of 20, a window of 25 toggles flags with that count appended;
            // exactly 20 resets instead.
            if (ticks > this.threshold2) {
                this.flag(event, playerData, strings[0], MotionType.DRAG, new String[]{strings[1] + ticks});
            } else {
                // If the player isn't cheating, let's reset some stuff.
                this.resetPlayer(playerData);
            }
            // Cleared after both outcomes, so each window is judged on its own.
            playerData.getPingTracker().ticks = 0;
            playerData.getPingTracker().setTimeNow(2);
        }
    }

    static {
        // Decode the string pool: two pools of length-prefixed parts, each part XOR-masked.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String pool = StringDecoder.decryptString("", 545096215);
        int poolLength = pool.length();
        // The first part's length is fixed; every later part's length is the character just before
        // it.
        int partLength = 5;
        int position = -1;
        boolean lastPool = false;
        while (true) {
            position++;
            // Both ends are clamped to the pool length, so a part running past the end is cut
            // short instead of throwing.
            char[] chars = pool.substring(Math.min(position, poolLength), Math.min(position + partLength, poolLength)).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                // The mask cycles every seven characters, restarting at each part.
                switch (k % 7) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 86;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[index++] = new String(chars).intern();
            position += partLength;
            // A character left after this part gives the next part's length.
            if (position < poolLength) {
                partLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            // After the first pool runs out, the second is read once and then the loop stops.
            lastPool = true;
            pool = StringDecoder.decryptString("", -803281632);
            poolLength = pool.length();
            partLength = 17;
            position = -1;
        }
        strings = decoded;
    }
}
