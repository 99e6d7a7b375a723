/*
 * Estimates the shortest time a survival player could take to break a block and flags completions
 * that arrive sooner. A START dig marks a timestamp in the user's fast-break data. A COMPLETE dig
 * derives an expected delay from the block's hardness, whether the held item harvests it, the tool
 * tier, the Efficiency level and any dig-speed effect, then compares that delay with the elapsed
 * time. A completion that is too fast adds a violation that cancels nothing; otherwise the buffer
 * decays. Tool and block names are matched against a twelve-entry string table built in the static
 * block.
 */
package xyz.taltefen.horizon.check.fastbreak.impl;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import xyz.taltefen.horizon.check.BufferedCheck;
import xyz.taltefen.horizon.event.in.BlockDigEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.StringDecoder;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.NmsUtil;

public class FastBreakCheck extends BufferedCheck {

    public FastBreakCheck(final xyz.taltefen.horizon.check.fastbreak.FastBreakCheck fastBreakCheck) {
        super(fastBreakCheck, 0.99f);
    }

    // Only the first haste or mining fatigue effect found is applied.
    private double applyDigEffects(double delay, final Player player) {
        for (final PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType() == PotionEffectType.FAST_DIGGING || effect.getType() == PotionEffectType.SLOW_DIGGING) {
                // FAST_DIGGING at amplifier 0 multiplies the delay by 1/1.2, so 1.2 s becomes 1.0
                // s. SLOW_DIGGING gets this same reduction before its own factor below.
                delay *= 1.0 / (1.0 + 0.2 * (effect.getAmplifier() + 1));
                if (effect.getType() == PotionEffectType.SLOW_DIGGING) {
                    // Every SLOW_DIGGING level above three uses the last factor.
                    switch (effect.getAmplifier() + 1) {
                        case 1:
                            delay *= 3.33333333333333;
                            break;
                        case 2:
                            delay *= 11.1111111111111;
                            break;
                        case 3:
                            delay *= 370.037037037037;
                            break;
                        default:
                            delay *= 1234.56790123456;
                            break;
                    }
                }
                break;
            }
        }

        return delay;
    }

    public void onBlockDig(final BlockDigEvent event) {
        User user = event.getUser();
        Player player = user.getPlayer();

        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        // Slot 0 is the one read by getElapsed below, so the elapsed time measured at COMPLETE
        // runs from the latest START.
        if (event.getDigType() == BlockDigEvent.DigType.START) {
            user.getFastBreakData().markTime(0);
            return;
        }

        // Any dig type other than START or COMPLETE is ignored.
        if (event.getDigType() != BlockDigEvent.DigType.COMPLETE) {
            return;
        }

        Block block = event.getBlock();
        float hardness = NmsUtil.getInstance().getHardness(block);
        // The base delay is hardness minus 0.05; hardness 1.5 gives 1.45.
        double delay = (hardness - 0.05f);

        // Whether the block gives drops with the held item.
        boolean canHarvest = event.getBlock().getDrops(event.getItem()).size() > 0
                || event.getBlock().getDrops().size() == 0
                || event.getBlock().getType().name().contains(strings[8]);

        // A harvestable block scales the delay by 1.5, any other block by 5, which is computed in
        // float precision. So 1.45 becomes 2.175 or 7.25.
        delay = canHarvest ? delay * 1.5 : (float) delay * 5.0F;

        // Efficiency multiplier.
        int level = event.getItem().getEnchantmentLevel(Enchantment.DIG_SPEED);
        // Formula: level ^ 2 + 1
        // 1 -> 2
        // 2 -> 5
        // 3 -> 10
        // 4 -> 17
        // 5 -> 26
        int multiplier = level > 0 ? (level * level) + 1 : 0;
        // With no Efficiency the multiplier is 0, so the divisors below keep their base values.
        // Only items whose names contain entry 11, 2 or 10 of the table get a tier divisor.
        String material = event.getItem().getType().name();

        // Tool tier speed, combined with the efficiency multiplier.
        if (material.contains(strings[11]) || material.contains(strings[2]) || material.contains(strings[10])) {
            // Only the first matching tier applies. An item passing the outer test but matching no
            // tier keeps its delay. Example: divisor 8 with Efficiency 2 gives 8 + 5 = 13, so
            // 2.175 becomes about 0.1673.
            if (material.contains(strings[7])) {
                delay *= (1.0 / (2 + multiplier));
            } else if (material.contains(strings[1])) {
                delay *= (1.0 / (4 + multiplier));
            } else if (material.contains(strings[4])) {
                delay *= (1.0 / (6 + multiplier));
            } else if (material.contains(strings[6])) {
                delay *= (1.0 / (8 + multiplier));
            } else if (material.contains(strings[0])) {
                delay *= (1.0 / (12 + multiplier));
            }
        } else {
            // Other items divide only by the Efficiency multiplier, or by 1 when there is none.
            delay *= (1.0 / (multiplier > 0 ? multiplier : 1));
        }

        delay = applyDigEffects(delay, player);
        // Rounds to five decimal places, so 0.167307... becomes 0.16731.
        delay = Math.round(delay * 100000.0) / 100000.0;

        // Time since digging started, in seconds.
        double delta = (user.getFastBreakData().getElapsed(0) + 55L) / 1000.0;

        // The violation carries the expected and measured values as details. CancelAction.NOTHING
        // leaves the break itself in place.
        if (delta < delay) {
            addViolation(event, user, strings[3], CancelAction.NOTHING, new String[]{
                    strings[5] + delay,
                    strings[9] + delta
            });
        } else {
            decay(user);
        }
    }

    /**
     * Looked up by index for material names and detail labels.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Two decoded strings are read in turn. The first starts with chunk length 4 and the
        // second with 3, and together their chunks must fit the twelve slots.
        String data = StringDecoder.decryptString("", 2129505537);
        int length = data.length();
        int chunkLength = 4;
        int index = -1;
        boolean lastPart = false;
        // Every chunk after the first of each part is preceded by its length.
        while (true) {
            index++;
            char[] chars = data.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            decrypt(chars, chars.length);
            decoded[count++] = new String(chars).intern();
            // Past the end of the first string, lastPart switches decoding to the second string;
            // past the end of the second, the loop stops.
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = StringDecoder.decryptString("", -254949802);
            length = data.length();
            chunkLength = 3;
            index = -1;
        }
        strings = decoded;
    }

    /**
     * XORs the first charsLength characters in place, using a key chosen by position mod 7.
     * Applying it twice restores the input.
     */
    private static void decrypt(char[] chars, int charsLength) {
        for (int i = 0; i < charsLength; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
    }
}
