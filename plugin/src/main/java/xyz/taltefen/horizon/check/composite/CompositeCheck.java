/*
 * Routes events for a health-tag check to two sub-listeners: value events go to the velocity
 * listener and object events to the position listener, each only when canBypass accepts the
 * event's data with one of two strings unpacked at class load. The constructor registers both
 * listeners as trackers and bumps the shared Event2.depth when nestLevel is nonzero, and check
 * raises nestLevel when that depth is nonzero.
 */
package xyz.taltefen.horizon.check.composite;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.check.composite.sub.PositionListener;
import xyz.taltefen.horizon.check.composite.sub.VelocityListener;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.world.ValueEvent;
import xyz.taltefen.horizon.event.world.ObjectEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class CompositeCheck extends Check2 {
    public static boolean tampered2;
    private static final String[] strings4;
    public static int nestLevel;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        // The first chunk is 11 characters long; strings4[0] and strings4[1] are the values check
        // passes to canBypass.
        unpack(StringDecoder.decryptString("", 762904837), 11, decoded, 0);
        strings4 = decoded;
    }

    private final VelocityListener velocityCheck;
    public final PositionListener positionCheck;

    public CompositeCheck() {
        super(CheckType.HEALTHTAG);
        addTracker(velocityCheck = new VelocityListener(this));
        int level = nestLevel;
        addTracker(positionCheck = new PositionListener(this));
        if (level != 0) {
            Event2.depth++;
        }
    }

    // Reads length-prefixed chunks from the data and unmasks each into the array
    private static int unpack(String data, int firstLength, String[] out, int index) {
        int length = data.length();
        int chunkLength = firstLength;
        int position = 0;
        // Each pass takes one chunk, clamping both substring ends to the data length so a short
        // final chunk is cut rather than throwing; the character just after a chunk gives the next
        // chunk's length.
        while (true) {
            char[] chars = data.substring(Math.min(position, length), Math.min(position + chunkLength, length)).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The mask index restarts at 0 for every chunk.
                chars[i] ^= mask(i);
            }
            out[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    /**
     * Repeats every seven characters, so index 7 gets the same value as index 0.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 0x0b;
            case 1:
                return 0x6e;
            case 2:
                return 0x5b;
            case 3:
                return 0x20;
            case 4:
                return 0x71;
            case 5:
                return 0x16;
            default:
                return 0x1f;
        }
    }

    @Override
    public void check(Event2 event) {
        // The value-event branch returns early, so only the other paths reach the nestLevel update
        // below.
        int level = nestLevel;
        if (event instanceof ValueEvent) {
            if (canBypass(event.getData(), strings4[0])) {
                velocityCheck.handle((ValueEvent) event);
                return;
            }
        } else if (event instanceof ObjectEvent && canBypass(event.getData(), strings4[1])) {
            positionCheck.handle((ObjectEvent) event);
        }
        if (Event2.depth != 0) {
            nestLevel = level + 1;
        }
    }
}
