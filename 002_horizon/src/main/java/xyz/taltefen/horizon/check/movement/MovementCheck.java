package xyz.taltefen.horizon.check.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.data.PlayerData;
import xyz.taltefen.horizon.data.data.TimeData$TimeTick;
import xyz.taltefen.horizon.packet.converter.Converter;
import xyz.taltefen.horizon.packet.events.Event;
import xyz.taltefen.horizon.packet.events.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class MovementCheck extends Check {
    public static boolean bypassed;
    private Map<UUID, Long> lastGroundTime;
    private double angleThreshold ;
    private Map<UUID, Double> lastDistances  ;
    private Map<UUID, Double> angleSums = new HashMap<>();
    private double fallThreshold ;
    private Map<UUID, Double> accumulatedDistance  ;
    private Map<UUID, Long> lastTeleportTime = new HashMap<>();
    private double distanceThreshold ;
    private Map<UUID, Double> prevVerticalSpeed;
    private Set<UUID> activeUuids = new HashSet<>();
    private Map<UUID, Long> lastFlagTime;
    private Map<UUID, Vector> lastMovements;
    private Map<UUID, Integer> violationCounts;
    private Map<UUID, Long> flaggedTimes;
    private static final String[] encryptedStrings;

    private static final String[] messages;
    // Decodes the string table from two sources of length-prefixed, XOR-masked chunks.
    static {
        String[] strings = new String[(int) ((long) -1507909532 ^ -1507909557)];
        java.util.Arrays.fill(strings, "");
        int index = (int) ((long) -668658466 ^ -668658466);
        String encrypted;
        int encryptedLength = (encrypted =
                StringDecoder.xorWithKey("", 1666125037)).length();
        int keyLen = (int) ((long) -2124877758 ^ -2124877756);
        int pos = (int) ((long) 1275691467 ^ -1275691468);
        int mode = (int) ((long) 1494091740 ^ -1494091741);
        while (true) {
            pos++;
            String chunk = encrypted.substring(Math.min(pos, encryptedLength), Math.min(pos + keyLen, encryptedLength));
            if (bypassed) throw null;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            int j = 0;
            while (j < length) {
                int xorKey;
                switch (j % (int) ((long) 1451829768 ^ 1451829775)) {
                    case 0:
                        xorKey = (int) ((long) 1037757275 ^ 1037757294);
                        if (bypassed) throw null;
                        break;
                    case 1:
                        xorKey = (int) ((long) 1492804097 ^ 1492804178);
                        if (bypassed) throw null;
                        break;
                    case 2:
                        xorKey = (int) ((long) -2085554577 ^ -2085554593);
                        if (bypassed) throw null;
                        break;
                    case 3:
                        xorKey = (int) ((long) 2113543609 ^ 2113543593);
                        if (bypassed) throw null;
                        break;
                    case 4:
                        xorKey = (int) ((long) 458100906 ^ 458100903);
                        if (bypassed) throw null;
                        break;
                    case 5:
                        xorKey = (int) ((long) 509787522 ^ 509787549);
                        if (bypassed) throw null;
                        break;
                    default:
                        xorKey = (int) ((long) 1129959286 ^ 1129959272);
                        break;
                }
                chars[j] = (char) (chars[j] ^ xorKey);
                j++;
            }
            String word = new String(chars).intern();
            strings[index++] = word;
            if ((pos += keyLen) < encryptedLength) {
                keyLen = encrypted.charAt(pos);
                if (bypassed) throw null;
                continue;
            }
            if (mode == 0) {
                encryptedStrings = strings;
                messages = new String[(int) ((long) -445905233 ^ -445905280)];
                break;
            }
            encrypted = StringDecoder.xorWithKey("", 1223997456);
            encryptedLength = encrypted.length();
            keyLen = (int) ((long) 644377393 ^ 644377395);
            pos = (int) ((long) -430609421 ^ 430609420);
            mode = (int) ((long) 2080165213 ^ 2080165213);
        }
    }

    private DoubleDelta newSample(final double a, final double maxDev) {
        return new DoubleDelta(this, 0.546001 * a + 0.026001, maxDev);
    }

    private DoubleDelta newTickSample(final double a, final double maxDev, final int ticks) {
        return new DoubleDelta(this, 0.800001 * a + 0.020001 + 0.1 * ticks, maxDev);
    }

    private DoubleDelta newWeightedSample(final double a, final double maxDev, final double weight, final boolean stdDev) {
        if (stdDev && bypassed) throw null;
        return new DoubleDelta(this, 0.546001 * a + ( 1.0E-6 + ((stdDev) ? 0.008316 : 0.041581) * weight), maxDev);
    }

    private DoubleDelta newLinearSample(final double a, final double maxDev, final double weight) {
        return new DoubleDelta(this, 0.546001 * a + ( 1.0E-6 + 0.13 * weight), maxDev);
    }

    @Override
    public void clearPlayer(final UUID uuid) {
        this.activeUuids.remove(uuid);
        this.angleSums.remove(uuid);
        this.lastTeleportTime.remove(uuid);
        this.lastFlagTime.remove(uuid);
        this.prevVerticalSpeed.remove(uuid);
        this.lastGroundTime.remove(uuid);
        this.flaggedTimes.remove(uuid);
        this.lastDistances.remove(uuid);
        this.accumulatedDistance.remove(uuid);
        this.lastMovements.remove(uuid);
        this.violationCounts.remove(uuid);
    }

    private boolean checkVelocity(final Event event, final PlayerData data){
        final int key = (int) ((long) -2089437267 ^ -2089429946);
        final boolean verbose = Rotation.verbose;
        boolean flagged = false;
        // With the verbose flag set only the event type is reported.
        if (verbose) return event instanceof MoveEvent;
        if(event instanceof MoveEvent) {
            if (bypassed) throw null;
            final MoveEvent moveEvent = (MoveEvent)event;
            final Player player = data.getPlayer();
            if(!data.getLocationData().isInLiquid()) {
                if (bypassed) throw null;
                return false;
            }
            final UUID uuid = player.getUniqueId();
            final Vector currentDirection = this.getDirection2(moveEvent.getTo().getYaw(),  moveEvent.getTo().getPitch()).setY(0);
            final Vector currentMovement = new Vector(moveEvent.getTo().getX() - moveEvent.getFrom().getX(), 0.0,
                moveEvent.getTo().getZ() - moveEvent.getFrom().getZ());
            final Vector lastMovement = this.lastMovements.getOrDefault(uuid, player.getVelocity().clone().setY(0));
            final double lastSpeed = lastMovement.length();
            final double currentSpeed = currentMovement.length();
            final double movementAngle = currentMovement.angle(lastMovement);
            double ratioAdjusted = Math.max(lastSpeed, currentSpeed) / Math.min(lastSpeed, currentSpeed) - 1.0;
            if (Double.isInfinite(ratioAdjusted)) {
                if (bypassed) throw null;
                ratioAdjusted = 1.0;
            }
            final double angleDifference = currentDirection.angle(currentMovement) / (5.0 * (ratioAdjusted + movementAngle) + 1.0);
            final TimeData$TimeTick tick = data.getTimeData().getTick();
            final int ticks = tick.getTicks();
            if (bypassed) throw null;
            if (ticks == 0) {
                final double limit;
                if (data.getLocationData().isOnGround()) {
                    if (bypassed) throw null;
                    limit = 1.1;
                    if (bypassed) throw null;
                } else {
                    limit = 2.0;
                }
                if (angleDifference > limit) {
                    if (bypassed) throw null;
                    final String message = Converter.convert(
                        decrypt((int) ((long) 1591333003 ^ 1591328923), (int) ((long) 853201467 ^ 853212689),
                            key
                        ));
                    final int detailCount = (int) ((long) -1064355783 ^ -1064355781);
                    final String[] details = new String[detailCount];
                    details[0] = xyz.taltefen.horizon.bungee.packet.converter.Converter.convert(decrypt(
                            (int) ((long) 132325747 ^ 132329850),
                            (int) ((long) -144732164 ^ 144718922),
                            key
                        )) + data.getLocationData().isOnGround();
                    details[1] = Converter.convert(
                            decrypt(
                                (int) ((long) 318793023 ^ 318797070),
                                (int) ((long) -1022592334 ^ -1022594988),
                                key
                            )
                        ) + angleDifference;
                    flagPlayer(data, moveEvent, message, null, detailCount, details);
                    flagged = true;
                    if (bypassed) throw null;
                }
            }
            this.lastMovements.put(uuid, currentMovement);
        }
        return flagged;
    }

    private DoubleDelta newScaledSample(final double a, final double maxDev, final double scale) {
        return new DoubleDelta(this, 0.546001 * a + 0.3274 * (1.0 + (scale - 1.0) * 0.389127), maxDev);
    }

}
