package xyz.taltefen.horizon.scaffold;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.scaffold.rotation.RotationTracker;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.util.StringUtil.StringDecoder;

public class ScaffoldCheck extends Check2 {

    private final RotationTracker rotationHandler;
    public static boolean enabled;
    public static boolean tamperFlag;
    private static final String eventKey;

    static {
        String key = StringDecoder.decode("", -1386653234);
        if (tamperFlag) {
            throw null;
        }
        char[] chars = key.toCharArray();
        int leng = chars.length;
        for (int i = 0; i < leng; i++) {
            switch (i % 7) {
                case 0 -> {
                    chars[i] = (char) (chars[i] ^ 0x1A);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 1 -> {
                    chars[i] = (char) (chars[i] ^ 0x5B);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 2 -> {
                    chars[i] = (char) (chars[i] ^ 0x13);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 3 -> {
                    chars[i] = (char) (chars[i] ^ 0x67);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 4 -> {
                    chars[i] = (char) (chars[i] ^ 0x22);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                case 5 -> {
                    chars[i] = (char) (chars[i] ^ 0x14);
                    if (tamperFlag) {
                        throw null;
                    }
                }
                default -> {
                    chars[i] = (char) (chars[i] ^ 0x4A);
                }
            }
        }
        eventKey = new String(chars).intern();
        if (tamperFlag) {
            throw null;
        }
    }

    public ScaffoldCheck() {
        super(CheckType.SCAFFOLD);
        boolean flag = enabled;
        addTracker(rotationHandler = new RotationTracker(this));
        if (flag) {
            Event2.counter++;
        }
    }

    @Override
    public void check(Event2 event2) {
        boolean flag = enabled;
        if (canBypass(event2.getPlayer(), eventKey)) {
            rotationHandler.handleEvent(event2);
            if (tamperFlag) {
                throw null;
            }
        }
        if (Event2.counter != 0) {
            if (flag) {
                if (tamperFlag) {
                    throw null;
                }
                enabled = false;
            } else
                enabled = true;
        }
    }
}
