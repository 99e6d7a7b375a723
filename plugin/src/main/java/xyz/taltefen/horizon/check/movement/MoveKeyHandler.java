package xyz.taltefen.horizon.check.movement;

import java.util.function.Supplier;

import xyz.taltefen.horizon.check.movement.MovementCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.user.User;
import xyz.taltefen.horizon.util.CancelAction;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class MoveKeyHandler {

    private final MovementCheck owner;
    private final static String[] decodedStrings = ((Supplier<String[]>) () -> {
        final String encoded = StringDecoder.xorWithKey("", 247866276);
        final String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int stringIndex = 0;
        int segmentStart = 0;
        int segmentLength = 6;
        // The first segment has a fixed length, every following one is prefixed by its length character.
        while (true) {
            final char[] segmentChars = encoded.substring(Math.min(segmentStart, encoded.length()), Math.min(segmentStart + segmentLength, encoded.length())).toCharArray();
            for (int j = 0; j < segmentChars.length; j++) {
                int currentKey;
                switch (j % 7) {
                    case 0:
                        currentKey = 82;
                        break;
                    case 1:
                        currentKey = 78;
                        break;
                    case 2:
                        currentKey = 104;
                        break;
                    case 3:
                        currentKey = 81;
                        break;
                    case 4:
                        currentKey = 104;
                        break;
                    case 5:
                        currentKey = 94;
                        break;
                    default:
                        currentKey = 83;
                        break;
                }
                segmentChars[j] = (char) (segmentChars[j] ^ 80 ^ currentKey);
            }
            strings[stringIndex++] = new String(segmentChars).intern();
            segmentStart += segmentLength;
            if (segmentStart >= encoded.length()) {
                break;
            }
            segmentLength = encoded.charAt(segmentStart);
            segmentStart++;
        }
        return strings;
    }).get();
    private static String cachedKey = null;

    public MoveKeyHandler(final MovementCheck owner) {
        if (Event.getMarkers() != null) {
            setCachedKey(StringDecoder.xorWithKey("", 929310664));
        }
        this.owner = owner;
    }

    public void handleMove(final MoveEvent event) {
        final String cached = getCachedKey();
        final User user = event.getUser();
        boolean flag = event.isSkipped();
        if (cached == null) {
            flag = flag && !user.exempted && user.getThresholdData().check(decodedStrings[1], 2, 2000L);
        }
        if (flag) {
            this.owner.fail(event, user, decodedStrings[0], CancelAction.NOTHING, 1.0F, new String[0]);
        }
        if (cached != null) {
            Event.resolve(new String[3]);
        }
    }

    public static String getCachedKey() {
        return cachedKey;
    }

    public static void setCachedKey(final String cachedKey) {
        MoveKeyHandler.cachedKey = cachedKey;
    }
}
