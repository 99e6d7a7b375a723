/*
 * Routes packet events and periodic ticks to two helpers, a PlayerVisibility handler and a
 * ChestXray, both built and registered with addTracker in the constructor. check passes a
 * PacketEvent to the visibility handler only when canBypass returns true for the event's player
 * and the second string-table entry. onTick runs each helper only when its setting, looked up by a
 * string-table key, is present with a true key, then may invert the shared static enabled flag.
 * The static initializer fills the string table once, before any instance exists.
 */
package xyz.taltefen.horizon.n.tracking;

import java.util.Map;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check2;
import xyz.taltefen.horizon.chestxray.ChestXray;
import xyz.taltefen.horizon.chestxray.PlayerVisibility;
import xyz.taltefen.horizon.event.Event2;
import xyz.taltefen.horizon.event.world.PacketEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class EspTracker extends Check2 {

    /**
     * Shared by all instances; the constructor reads it, and onTick inverts it whenever
     * Event2.counter is nonzero.
     */
    public static boolean enabled = false;
    private final PlayerVisibility handler;
    private final ChestXray chestXray;

    public EspTracker() {
        super(CheckType.ESP);
        // Captured before the helpers are built, so the counter bump below depends on the flag as
        // it stood on entry.
        final boolean previousEnabled = enabled;
        addTracker(handler = new PlayerVisibility(this));
        addTracker(chestXray = new ChestXray(this));
        if (previousEnabled) {
            Event2.counter++;
        }
    }

    @Override
    public void check(final Event2 event) {
        // Non-packet events, and players for whom canBypass returns false, are ignored; only the
        // rest reach the visibility handler.
        if (!(event instanceof PacketEvent) || !canBypass(event.getPlayer(), strings[1])) {
            return;
        }
        if (debugFlag) {
            throw null;
        }
        handler.handlePacket((PacketEvent) event);
        if (debugFlag) {
            throw null;
        }
    }

    @Override
    public void onTick(final long ticks) {
        final boolean previousEnabled = enabled;
        // Settings values are entries whose key holds the on/off Boolean; a missing entry or a
        // false key skips the chest helper for this tick.
        final Map.Entry chestSetting = settings.get(strings[2]);
        if (chestSetting != null && (Boolean) chestSetting.getKey()) {
            if (debugFlag) {
                throw null;
            }
            chestXray.tick(ticks);
            if (debugFlag) {
                throw null;
            }
        }
        final Map.Entry visibilitySetting = settings.get(strings[0]);
        if (visibilitySetting != null && (Boolean) visibilitySetting.getKey()) {
            if (debugFlag) {
                throw null;
            }
            handler.tick(ticks);
            if (debugFlag) {
                throw null;
            }
        }
        // While Event2.counter is zero the flag is left unchanged; otherwise it is inverted on
        // every tick, so false becomes true, then false again.
        if (Event2.counter == 0) {
            return;
        }
        if (previousEnabled && debugFlag) {
            throw null;
        }
        enabled = !previousEnabled;
    }

    public static boolean debugFlag;
    /**
     * Index 0 keys the visibility setting, 1 the bypass check and 2 the chest setting; each stays
     * the empty string until the initializer overwrites it.
     */
    private static final String[] strings = new String[3];

    // Decodes the obfuscated string table.
    static {
        java.util.Arrays.fill(EspTracker.strings, "");
        int i = 0;
        final String encoded = StringDecoder.decryptString("", 683426897);
        final int length = encoded.length();
        // The source is read as length-prefixed chunks: with j = 9 and k moving from -1 to 0, the
        // first chunk spans 0 to 9, k then moves to 9, charAt(9) gives the next j, and the next
        // chunk starts at 10.
        int j = 9;
        int k = -1;
        while (true) {
            k++;
            final String chunk = encoded.substring(Math.min(k, length), Math.min(k + j, length));
            int key = -1;
            if (EspTracker.debugFlag) {
                throw null;
            }
            final char[] chars = chunk.toCharArray();
            if (EspTracker.debugFlag) {
                throw null;
            }
            for (int l = 0; chars.length > l; ++l) {
                final char[] array = chars;
                final int n = l;
                char c = array[n];
                // Each character is XORed with a key chosen by its position modulo 7, and l
                // restarts at zero for each chunk, so the seven-key pattern restarts with every
                // chunk.
                switch (l % 7) {
                    case 0:
                        key = 0x56;
                        if (EspTracker.debugFlag) {
                            throw null;
                        }
                        break;
                    case 1:
                        key = 0x55;
                        if (EspTracker.debugFlag) {
                            throw null;
                        }
                        break;
                    case 2:
                        key = 0x4f;
                        if (EspTracker.debugFlag) {
                            throw null;
                        }
                        break;
                    case 3:
                        key = 0x48;
                        if (EspTracker.debugFlag) {
                            throw null;
                        }
                        break;
                    case 4:
                        key = 0x58;
                        if (EspTracker.debugFlag) {
                            throw null;
                        }
                        break;
                    case 5:
                        key = 0x69;
                        if (EspTracker.debugFlag) {
                            throw null;
                        }
                        break;
                    default:
                        key = 0x76;
                        break;
                }
                array[n] = (char) (c ^ key);
            }
            final String decoded = new String(chars).intern();
            if (EspTracker.debugFlag) {
                throw null;
            }
            // The source must yield no more than three chunks, because i indexes the three-entry
            // table directly.
            EspTracker.strings[i++] = decoded;
            k += j;
            // The loop stops once the position reaches or passes the end; because the substring
            // bounds are clamped with Math.min, a final chunk can be shorter than its stated
            // length.
            if (k >= length) {
                break;
            }
            j = encoded.charAt(k);
            if (EspTracker.debugFlag) {
                throw null;
            }
        }
    }
}
