/*
 * Runs the freecam check by wiring one FreecamTracker into the module, forwarding interval ticks
 * to it and handing it movement events. At class load the static block unpacks a two-entry string
 * table: entry 0 labels errors thrown while ticking, and entry 1 is the key given to isEnabledIn.
 * check passes an event on only if it is a movement event whose data has this check enabled.
 */
package xyz.taltefen.horizon.module.freecam;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.event.BaseEvent;
import xyz.taltefen.horizon.event.combat.MovementEvent;
import xyz.taltefen.horizon.exceptions.HorizonException;
import xyz.taltefen.horizon.module.BaseModule;
import xyz.taltefen.horizon.module.freecam.tracker.FreecamTracker;
import xyz.taltefen.horizon.util.StringDecoder;

public class FreecamModule extends BaseModule {

    public static boolean enabled;
    public static boolean initialized;

    private static final String[] strings;

    /**
     * The same tracker given to addTracker, kept so tick and onMove can be called on it directly.
     */
    private final FreecamTracker handler;

    // The packed table holds a 50-char first entry; every later entry is
    // preceded by one char giving its length. Each char is XORed with a
    // key chosen by its position modulo 7.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = StringDecoder.decryptString("", 1095212667);
        int length = packed.length();
        int chunkLength = 50;
        // Starting at -1 lets the first increment land on 0; later increments step past the length
        // char, so the second entry is read from index 51, after the length char at 50.
        int index = -1;
        while (true) {
            index++;
            // Math.min clamps both ends, so a short table gives a shorter last chunk instead of
            // throwing.
            char[] chars = packed.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // j counts within the current entry, so the seven-key cycle restarts for every
                // entry.
                switch (j % 7) {
                    case 0:
                        key = 0x3d;
                        break;
                    case 1:
                        key = 0x74;
                        break;
                    case 2:
                        key = 0x7b;
                        break;
                    case 3:
                        key = 0x0c;
                        break;
                    case 4:
                        key = 0x7c;
                        break;
                    case 5:
                        key = 0x76;
                        break;
                    default:
                        key = 0x4d;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            // Stops when no length char remains after this entry.
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        strings = decoded;
    }

    public FreecamModule() {
        super(CheckType.FREECAM);
        this.addTracker(handler = new FreecamTracker(this));
        if (initialized) {
            BaseEvent.counter++;
        }
    }

    @Override
    public void onInterval(long now) {
        // Catching Throwable keeps a tracker failure from escaping onInterval; the failure is
        // wrapped and its stack trace printed.
        try {
            handler.tick(now);
        } catch (Throwable t) {
            new HorizonException(strings[0], t).printStackTrace();
        }
    }

    @Override
    public void check(BaseEvent event) {
        if (!(event instanceof MovementEvent)) {
            return;
        }
        if (!isEnabledIn(event.getData(), strings[1])) {
            return;
        }
        if (enabled) {
            throw new NullPointerException();
        }
        // The cast is safe because of the instanceof guard above.
        handler.onMove((MovementEvent) event);
        if (enabled) {
            throw new NullPointerException();
        }
    }
}
