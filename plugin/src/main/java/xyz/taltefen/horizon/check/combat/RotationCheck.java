/*
 * Measures each movement's from-to distance and, on the move after a knockback, compares it with
 * the distance before it. A knockback move for a player the provider says should be checked arms
 * an active flag in the packet history. The next movement event clears the flag. If the change is
 * under 0.027 and the move landed, it counts toward a teleport-tracker limit and punishes once
 * that is exceeded; otherwise it resets that counter and rewards. The message strings are decoded
 * from two packed sources at class load.
 */
package xyz.taltefen.horizon.check.combat;

import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.impl.CheckConfig;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.tracking.PlayerData;
import xyz.taltefen.horizon.util.ImplFactory;
import xyz.taltefen.horizon.util.LocationUtil;
import xyz.taltefen.horizon.util.MotionType;
import xyz.taltefen.horizon.util.StringDecoder;

public class RotationCheck extends Check {
    public RotationCheck(CheckConfig config) {
        super(config, 0.99f);
    }

    @Override
    public void checkRotation(Event event) {
        if (!(event instanceof MovementEvent)) {
            return;
        }
        MovementEvent movementEvent = (MovementEvent) event;
        PlayerData data = movementEvent.getPlayerData();

        double weight = LocationUtil.distance(movementEvent.getTo(), movementEvent.getFrom());
        // Read before the overwrite below, so previousWeight is always the distance of the move
        // before this one.
        double previousWeight = data.getPacketHistory().weight;
        data.getPacketHistory().weight = weight;

        // The first move after a knockback is compared with the one before it
        if (data.getPacketHistory().active) {
            data.getPacketHistory().active = false;
            double deltaWeight = Math.abs(weight - previousWeight);
            // Moves of 0.30 then 0.31 give a change of 0.01, which is under 0.027, so with landed
            // set the move is counted.
            if (deltaWeight < 0.027 && movementEvent.landed) {
                // Punishes only once the tracker under this key exceeds 2. It uses
                // MotionType.NOTHING, and the detail is a message prefix followed by the change.
                if (data.getTeleportTracker().isOverLimit(strings[2], (int) (long) 2)) {
                    punish(movementEvent, data,
                            strings[3], MotionType.NOTHING,
                            new String[]{strings[0] + deltaWeight});
                }
            } else {
                data.getTeleportTracker().reset(strings[1]);
                reward(data);
            }
        }

        // The flag is armed after the comparison above, so a knockback move is never compared with
        // itself. Its check runs on the next movement event.
        if (!movementEvent.isKnockback() || !ImplFactory.getProvider().shouldCheck(data.getPlayer()))
            return;
        data.getPacketHistory().active = true;
    }

    private final static String[] strings;

    // Decodes the length-prefixed, XOR-encoded message strings from two packed sources
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = StringDecoder.decryptString("", -1539442857);
        int packedLength = packed.length();
        // The first chunk is 2 characters long. Each later chunk's length is read from the
        // character following the previous chunk, and the second source starts with 19.
        int partLength = 2;
        int position = -1;
        boolean lastPacked = false;
        while (true) {
            position++;
            char[] chars = packed.substring(Math.min(position, packedLength), Math.min(position + partLength, packedLength)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The key cycles through seven values by character index modulo 7, and XOR with
                // the same key restores the original character.
                switch (j % 7) {
                    case 0: {
                        key = 0x7E;
                        break;
                    }
                    case 1: {
                        key = 0x30;
                        break;
                    }
                    case 2: {
                        key = 0x7E;
                        break;
                    }
                    case 3: {
                        key = 0x42;
                        break;
                    }
                    case 4: {
                        key = 0x6C;
                        break;
                    }
                    case 5: {
                        key = 0x32;
                        break;
                    }
                    default: {
                        key = 0x7C;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // index keeps counting across both sources, so strings from the second source follow
            // those of the first in the four slots.
            decoded[index++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // The table is assigned only after the second source is finished.
            if (lastPacked) {
                strings = decoded;
                break;
            }
            packed = StringDecoder.decryptString("", 1116081345);
            packedLength = packed.length();
            partLength = 19;
            position = -1;
            lastPacked = true;
        }
    }
}
