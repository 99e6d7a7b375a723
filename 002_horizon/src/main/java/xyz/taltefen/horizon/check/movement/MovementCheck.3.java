package xyz.taltefen.horizon.check.movement;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.utils.DistanceUtil;

/**
 * Speed check for move events. At most one violation is flagged per call, and any call that does
 * not flag resets this check's threshold counter.
 */
public class MovementCheck extends Check {
    private static final String[] stringTable;
    public static boolean corrupted;
    private static final String[] stringCache;

    /**
     * Returns true only when a violation was flagged. Non-move events, players who can fly or are
     * allowed flight, a nonzero tick value, and events not marked on ground all return false
     * without resetting the threshold.
     */
    private boolean flagMovement(Event event, PlayerData data) {
        int key = (int) ((long) -1595032960 ^ -1595018499);
        if (!(event instanceof MoveEvent)) {
            return false;
        }
        MoveEvent moveEvent = (MoveEvent) event;
        // Players in these states are not checked.
        if (data.canFly()) {
            return false;
        }
        if (data.getPlayer().getAllowFlight()) {
            return false;
        }
        if (data.getTimeData().getTickData().getValue() != 0) {
            return false;
        }
        // This is the event's own ground flag. The branches below test the location data's ground
        // state, which can differ from it.
        if (!moveEvent.isOnGround()) {
            return false;
        }

        Player player = data.getPlayer();
        Location from = moveEvent.getFrom();
        Location to = moveEvent.getTo();
        double horizontalDistance = DistanceUtil.distance(moveEvent.getFrom(), moveEvent.getTo());
        // Only X and Z count, so vertical velocity never raises this value.
        double horizontalVelocity = Math.sqrt(Math.pow(player.getVelocity().getX(), 2.0)
                + Math.pow(player.getVelocity().getZ(), 2.0));
        // Angle in degrees between the movement direction and the looking direction.
        double yawDifference = getAngleDifference(Math.atan2(to.getX() - from.getX(),
                to.getZ() - from.getZ()) * 57.29577951308232,
                Math.atan2(player.getEyeLocation().getDirection().getX(),
                        player.getEyeLocation().getDirection().getZ()) * 57.29577951308232);
        // The offset is the angle itself below 46 degrees. Between 90 and 170 it is always 45,
        // because d / (d / 45) = 45. Elsewhere it is 0. For example, 30 gives 30, 120 gives 45,
        // and 60 gives 0. Scaled by 0.01 at line 128, this allows at most 0.45 extra.
        double yawOffset = (yawDifference > 0.0 && yawDifference < 46.0) || (yawDifference > 90.0 && yawDifference < 170.0)
                ? (yawDifference > 46.0 ? yawDifference / (yawDifference / 45.0) : yawDifference)
                : 0.0;

        double walkingMaximum;
        // With the default walk speed of 0.2 and no armor enchantment, the ground limit is 0.16,
        // which is 0.8 of the walk speed. Sneaking or leaving the ground keeps the full walk speed
        // unless the player is in water, where it is halved to 0.1.
        if (!moveEvent.isSneaking() && data.getLocationData().isOnGround()) {
            walkingMaximum = player.getWalkSpeed() * 0.8 + 0.1 * data.getArmorEnchantLevel(Converter.convert(
                    decrypt((int) ((long) 1638759926 ^ 1638745721), (int) ((long) 1940308915 ^ -1940322289), key)));
        } else if (data.getLocationData().isInWater()) {
            walkingMaximum = player.getWalkSpeed() * 0.5;
        } else {
            walkingMaximum = player.getWalkSpeed();
        }
        // Adds 0.1 per amplifier level returned, so a level of 2 adds 0.2.
        double potionBonus = 0.1 * data.getPotionAmplifier(xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(
                decrypt((int) ((long) -902705593 ^ -902695453), (int) ((long) -3137908 ^ 3127831), key)));
        double maximum = walkingMaximum + potionBonus;
        // This leaves out the ground and water adjustments. The two limits are equal only when the
        // plain walk-speed branch was taken, which line 162 relies on.
        double baseMaximum = player.getWalkSpeed() + potionBonus;

        // This flags immediately, with no threshold, when the distance exceeds 3.08 times the
        // limit while velocity stays under 2 times. With a limit of 0.2, that means a distance
        // over 0.616 with velocity under 0.4.
        if (!data.getLocationData().isInAir() && !data.getLocationData().isOnGround()
                && horizontalVelocity < maximum * 2.0 && horizontalDistance > maximum * 3.08
                && data.getTimeData().getLastMove().getTime() > 1000L) {
            String type = Converter.convert(decrypt((int) ((long) -83946725 ^ -83941245),
                    (int) ((long) 2023440943 ^ -2023455545), key));
            String[] details = new String[1];
            details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                    (int) ((long) -2049972515 ^ -2049974976), (int) ((long) 2126893163 ^ -2126904324), key));
            flagWithMessage(data, moveEvent, type, null, 2, details);
            return true;
        }

        // Sprinting sideways or backwards.
        if (yawDifference > 80.0 && player.isSprinting() && horizontalDistance > 0.27
                && data.getTimeData().getTickData().getValue() == 0) {
            if (data.getThresholdData().isExceeded(getThresholdKey(), 3, 100L)) {
                String type = Converter.convert(decrypt((int) ((long) 712546975 ^ 712548639),
                        (int) ((long) 464745965 ^ 464747743), key));
                String[] details = new String[1];
                details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                        (int) ((long) 1814654381 ^ 1814648367), (int) ((long) -1940040952 ^ 1940049101), key));
                flagWithMessage(data, moveEvent, type, null, 2, details);
                return true;
            }
        } else if (!data.getLocationData().isInAir() && horizontalVelocity > maximum * 0.58
                && horizontalVelocity < maximum && !moveEvent.isSneaking() && !data.getLocationData().isOnGround()) {
            if (data.getLocationData().isOnIce()) {
                if (horizontalDistance > maximum * 2.2
                        && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                    String type = Converter.convert(decrypt((int) ((long) -154309431 ^ -154314935),
                            (int) ((long) -1122851318 ^ -1122848968), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) 1092314492 ^ 1092312802), (int) ((long) -1581681559 ^ 1581706325), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            } else if (data.getLocationData().isUnderBlock()) {
                if (horizontalDistance > maximum * 2.9
                        && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                    String type = Converter.convert(decrypt((int) ((long) -815899594 ^ -815896650),
                            (int) ((long) 425353208 ^ 425350858), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) 1828458567 ^ 1828465611), (int) ((long) 1043163630 ^ -1043148364), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            } else if (data.getLocationData().isOnSlime()) {
                if (horizontalDistance > maximum * 2.1
                        && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                    String type = Converter.convert(decrypt((int) ((long) -1011437057 ^ -1011447169),
                            (int) ((long) -635995992 ^ -635997798), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) -311689019 ^ -311674018), (int) ((long) -1323195242 ^ 1323198124), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            } else if (horizontalDistance > maximum + yawOffset * 0.01
                    && data.getThresholdData().isExceeded(getThresholdKey(), 4, 250L)) {
                String type = Converter.convert(decrypt((int) ((long) -196676488 ^ -196685832),
                        (int) ((long) -509801415 ^ -509803253), key));
                String[] details = new String[1];
                details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                        (int) ((long) -2070821408 ^ -2070806968), (int) ((long) -1548264131 ^ -1548285195), key));
                flagWithMessage(data, moveEvent, type, null, 2, details);
                return true;
            }
        } else if (data.getLocationData().isOnGround()
                || (moveEvent.isSneaking() && moveEvent.getDeltaY() <= 0.0 && horizontalVelocity == 0.0)) {
            if (data.getLocationData().isOnGround()) {
                // Cobwebs skip both ground limits.
                if (!data.getLocationData().isInWeb()) {
                    // A distance over three times the limit flags at once. Smaller excesses need
                    // the threshold at line 151.
                    if (horizontalDistance > maximum * 3.0) {
                        String type = Converter.convert(decrypt((int) ((long) -117317583 ^ -117318735),
                                (int) ((long) 242860325 ^ 242862103), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) -966644323 ^ -966650307), (int) ((long) 321128319 ^ 321152847), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                    if (horizontalDistance > maximum
                            && data.getThresholdData().isExceeded(getThresholdKey(), 8, 800L)) {
                        String type = Converter.convert(decrypt((int) ((long) 630983640 ^ 630992984),
                                (int) ((long) 407421849 ^ 407423659), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) 1164287673 ^ 1164289342), (int) ((long) 252266329 ^ 252250116), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                }
            } else if ((maximum == baseMaximum && horizontalDistance > maximum * 1.46)
                    || (maximum != baseMaximum && horizontalDistance > maximum)
                    || data.getLocationData().isUnderBlock()) {
                if (data.getLocationData().isOnIce()) {
                    if (horizontalDistance > maximum * 2.2
                            && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                        String type = Converter.convert(decrypt((int) ((long) 764644258 ^ 764653602),
                                (int) ((long) 2066815070 ^ 2066813292), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) -531348951 ^ -531334749), (int) ((long) 2137364987 ^ 2137389411), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                } else if (data.getLocationData().isUnderBlock()) {
                    if (horizontalDistance > maximum * 2.9
                            && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                        String type = Converter.convert(decrypt((int) ((long) 870037877 ^ 870023925),
                                (int) ((long) 2127025542 ^ 2127027380), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) 818084969 ^ 818071541), (int) ((long) 843440730 ^ -843419466), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                } else if (data.getLocationData().isOnSlime()) {
                    if (horizontalDistance > maximum * 3.0
                            && data.getThresholdData().isExceeded(getThresholdKey(), 3, 500L)) {
                        String type = Converter.convert(decrypt((int) ((long) 610491120 ^ 610492784),
                                (int) ((long) -1864378208 ^ -1864380014), key));
                        String[] details = new String[1];
                        details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                                (int) ((long) -1434791385 ^ -1434785356), (int) ((long) -1917827539 ^ 1917838872), key));
                        flagWithMessage(data, moveEvent, type, null, 2, details);
                        return true;
                    }
                } else if (horizontalDistance > maximum * 3.0
                        || data.getThresholdData().isExceeded(getThresholdKey(), 6, 200L)) {
                    String type = Converter.convert(decrypt((int) ((long) -105530298 ^ -105543738),
                            (int) ((long) -1988137601 ^ -1988139955), key));
                    String[] details = new String[1];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) -1089289677 ^ -1089275482), (int) ((long) 1699927884 ^ 1699937359), key));
                    flagWithMessage(data, moveEvent, type, null, 2, details);
                    return true;
                }
            }
        }

        // No violation: reset the threshold.
        data.getThresholdData().setThreshold(getThresholdKey());
        return false;
    }

    /**
     * Only the first SPEED effect is used, and each level adds 0.2. For example, amplifier 0 gives
     * 1.2, amplifier 1 gives 1.4, and no effect gives 1.0.
     */
    private double getSpeedPotionMultiplier(Player player) {
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.SPEED)) {
                // Amplifiers start at 0 for level 1.
                int level = effect.getAmplifier() + 1;
                return 1.0 + level * 0.2;
            }
        }
        return 1.0;
    }
}
