/*
 * Detects blocks broken faster than the held item, its Efficiency level and the player's potion
 * effects allow. handleBlockDig resets a timer on a START action. On a COMPLETE action it builds
 * an expected break time from block hardness, harvestability, tool tier and Efficiency, scales it
 * through applyDigEffects, and compares it with the time read from the player's lag data. A break
 * that is too fast calls flag with both values; otherwise the player is reset. Creative players
 * are skipped, and STRINGS is filled once by the static initializer.
 */
package xyz.taltefen.horizon.check.mining;

import java.util.Iterator;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.listener.FastBreakListener;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.combat.DigAction;
import xyz.taltefen.horizon.event.combat.PositionEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class BlockBreakSpeedCheck extends Check {
    /**
     * Each method copies this into a local first; a nonzero value adds extra slow-digging
     * multipliers and makes handleBlockDig increment Event.counter.
     */
    public static int debugFlag;
    private static final String[] STRINGS;
    public static boolean aborted;

    public BlockBreakSpeedCheck(FastBreakListener listener) {
        super(listener, 0.99f);
    }

    /**
     * Scales time only by the first haste or mining fatigue effect found, since every path after a
     * match returns inside the loop. Both types divide by 1 + 0.2 * (amplifier + 1), so amplifier
     * 1 gives time / 1.4. Haste stops there. With no matching effect, time comes back unchanged.
     */
    private double applyDigEffects(double time, Player player) {
        int debug = debugFlag;
        Iterator<PotionEffect> iterator;
        PotionEffect effect;
        for (iterator = player.getActivePotionEffects().iterator(); iterator.hasNext();) {
            effect = iterator.next();
            try {
                if (!effect.getType().equals(PotionEffectType.FAST_DIGGING)
                        && !effect.getType().equals(PotionEffectType.SLOW_DIGGING)) continue;
            }
            catch (ClassCastException classCastException) {
                throw classCastException;
            }
            time *= 1.0 / (0.2 * ((double)effect.getAmplifier() + 1.0) + 1.0);
            try {
                if (effect.getType() != PotionEffectType.SLOW_DIGGING) {
                    return time;
                }
                // Fatigue level 1 multiplies by 3.333..., and also by 11.111... when debug is
                // nonzero. Level 2 multiplies by 11.111.... Level 3 multiplies by 370.037..., and
                // also by 1234.567... with debug. Any other level falls through to 1234.567....
                switch (effect.getAmplifier() + 1) {
                    case 1: {
                        time *= 3.33333333333333;
                        if (debug == 0) {
                            return time;
                        }
                        time *= 11.1111111111111;
                        return time;
                    }
                    case 2: {
                        time *= 11.1111111111111;
                        return time;
                    }
                    case 3: {
                        time *= 370.037037037037;
                        if (debug == 0) {
                            return time;
                        }
                        time *= 1234.56790123456;
                        return time;
                    }
                }
                time *= 1234.56790123456;
                return time;
            }
            catch (ClassCastException classCastException) {
                throw classCastException;
            }
        }
        return time;
    }

    public void handleBlockDig(PositionEvent event) {
        int debug = debugFlag;
        PlayerData data = event.getData();
        Player player = data.getPlayer();
        try {
            if (player.getGameMode() == GameMode.CREATIVE) {
                return;
            }
        }
        catch (ClassCastException classCastException) {
            throw classCastException;
        }
        // setTimeNow(0) and the later getElapsed(0) use the same index, so the elapsed time
        // measured at COMPLETE runs from the most recent START.
        if (event.getAction() == DigAction.START) {
            data.getLagData().setTimeNow(0);
            return;
        }
        if (event.getAction() == DigAction.COMPLETE) {
            Block block = event.getBlock();
            // Hardness is lowered by 0.05 before any scaling.
            float hardness = ImplFactory.getProvider().getHardness(block) - 0.05f;
            // The block counts as harvestable if the held item yields drops, if the block has no
            // default drops, or if its material name contains STRINGS[7].
            boolean canHarvest = event.getBlock().getDrops(event.getItem()).size() > 0 || event.getBlock().getDrops().size() == 0 || event.getBlock().getType().name().contains(STRINGS[7]);
            // Harvestable blocks take hardness * 1.5 and others hardness * 5. For example,
            // hardness 1.55 becomes 1.5, giving 2.25.
            double expected = canHarvest ? (double)hardness * 1.5 : hardness * 5.0f;
            int digSpeedLevel = event.getItem().getEnchantmentLevel(Enchantment.DIG_SPEED);
            // Efficiency level n adds n*n + 1, so level 3 gives 10. Without the enchantment this
            // is 0.
            int efficiency = digSpeedLevel > 0 ? digSpeedLevel * digSpeedLevel + 1 : 0;
            String itemName = event.getItem().getType().name();
            // Items matching one of three table entries are divided by efficiency plus a tier base
            // of 2, 4, 6, 8 or 12. For example, 2.25 with base 8 and Efficiency 3 gives 2.25 / 18
            // = 0.125. A match with no tier leaves expected unchanged.
            if (itemName.contains(STRINGS[8]) || itemName.contains(STRINGS[3]) || itemName.contains(STRINGS[0])) {
                // Tool material speeds up breaking
                if (itemName.contains(STRINGS[6])) {
                    expected *= 1.0 / (double)(efficiency + 2);
                } else if (itemName.contains(STRINGS[1])) {
                    expected *= 1.0 / (double)(efficiency + 4);
                } else if (itemName.contains(STRINGS[10])) {
                    expected *= 1.0 / (double)(efficiency + 6);
                } else if (itemName.contains(STRINGS[2])) {
                    expected *= 1.0 / (double)(efficiency + 8);
                } else if (itemName.contains(STRINGS[11])) {
                    expected *= 1.0 / (double)(efficiency + 12);
                }
            } else {
                // Other items divide only by the efficiency term, or by 1 when there is none.
                expected *= 1.0 / (double)(efficiency > 0 ? efficiency : 1);
            }
            // The value is rounded to five decimals after potion scaling.
            expected = Math.round((expected = this.applyDigEffects(expected, player)) * 100000.0) / 100000.0;
            // 55 ms is added, and since 20 * 0.05 is 1 the result is in seconds. For example, 145
            // ms gives 200 / 1000 = 0.2.
            double elapsed = (data.getLagData().getElapsed(0) + 55L) / 1000.0 * 20.0 * 0.05;
            // Only a strictly shorter time flags. An equal time passes and resets.
            if (elapsed < expected) {
                String type = STRINGS[5];
                MotionType motionType = MotionType.NOTHING;
                // details holds the expected and elapsed values, each prefixed by a table entry.
                String[] details = new String[2];
                details[0] = new StringBuilder().insert(0, STRINGS[9]).append(expected).toString();
                details[1] = new StringBuilder().insert(0, STRINGS[4]).append(elapsed).toString();
                this.flag(event, data, type, motionType, details);
                return;
            }
            this.resetPlayer(data);
        }
        // Reached for any non-creative event except START and a flagged COMPLETE, both of which
        // return early.
        if (debug != 0) {
            Event.counter++;
        }
    }

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[12];
        // Slots not reached by the loop stay as empty strings.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = StringDecoder.decryptString("", 979273104);
        int length = source.length();
        int partLength = 3;
        int position = -1;
        int pass = -1;
        // The loop runs two passes over sources from StringDecoder. The first segment is 3
        // characters long in pass one and 4 in pass two, and each later length is read from the
        // character just after the previous segment. Each character is XORed with a key chosen by
        // its index mod 7.
        while (true) {
            String part = source.substring(Math.min(++position, length), Math.min(position + partLength, length));
            // throw null raises a NullPointerException, which aborts class initialization.
            if (aborted) throw null;
            char[] chars = part.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 0x7c;
                        break;
                    case 1:
                        key = 0x68;
                        break;
                    case 2:
                        key = 0x2b;
                        break;
                    case 3:
                        key = 0x05;
                        break;
                    case 4:
                        key = 0x5b;
                        break;
                    case 5:
                        key = 0x55;
                        break;
                    default:
                        key = 0x30;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < length) {
                partLength = source.charAt(position);
                continue;
            }
            // pass becomes 0 only after the second source is loaded, so the loop ends after that
            // source is consumed.
            if (pass == 0) {
                break;
            }
            source = StringDecoder.decryptString("", 617783897);
            length = source.length();
            partLength = 4;
            position = -1;
            pass = 0;
        }
        STRINGS = decoded;
    }
}
