/*
 * Scales the velocity of the entity in a bow-shot event by values read from the owning
 * MovementCheck's settings. The static initializer fills a string table by slicing two decoded key
 * strings into segments and XORing each character with a key that depends on its position. The
 * constructor uses entries of that table to look up the two settings, falling back to 1.3 and 0.1.
 * onBowShoot applies the multiplier and the upward boost. When Event.toggle is set, it also raises
 * the shared counter that later constructors read.
 */
package xyz.taltefen.horizon.check.movement.bow;

import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

import xyz.taltefen.horizon.check.CheckHandler;
import xyz.taltefen.horizon.check.movement.MovementCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.bukkit.PlayerShootBowEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class BowVelocityCheck extends CheckHandler {
    public static boolean abort;
    public static int counter;
    private static final String[] strings = new String[(int) ((long) 1143784377 ^ 1143784381)];

    static {
        // Pre-filled with empty strings, so a slot that no segment reaches is never null.
        java.util.Arrays.fill(strings, "");
        int stringsCount = (int) ((long) 445945578 ^ 445945578);
        String key = StringDecoder.decryptString("", 1404589232);
        int keyLen = key.length();
        int sLen = (int) ((long) -1616357670 ^ -1616357678);
        int i = (int) ((long) 1044065734 ^ -1044065735);
        boolean lastSource = false;
        while (true) {
            // i is pre-incremented to step past the length character, and both ends are clamped to
            // keyLen, so a segment running past the end comes back short or empty instead of
            // throwing.
            String s = key.substring(Math.min(++i, keyLen), Math.min(i + sLen, keyLen));
            char[] array = s.toCharArray();
            for (int i2 = (int) ((long) 1029030428 ^ 1029030428); i2 < array.length; ++i2) {
                int k;
                // The key is chosen by the character's index within its segment modulo a fixed
                // divisor, with a default key for the remaining remainders.
                switch (i2 % (int) ((long) -98870286 ^ -98870283)) {
                    case 0: {
                        k = (int) ((long) -1102916669 ^ -1102916686);
                        break;
                    }
                    case 1: {
                        k = (int) ((long) 405151668 ^ 405151722);
                        break;
                    }
                    case 2: {
                        k = (int) ((long) -576417134 ^ -576417034);
                        break;
                    }
                    case 3: {
                        k = (int) ((long) -798797774 ^ -798797702);
                        break;
                    }
                    case 4: {
                        k = (int) ((long) 982720581 ^ 982720552);
                        break;
                    }
                    case 5: {
                        k = (int) ((long) -826767701 ^ -826767620);
                        break;
                    }
                    default: {
                        k = (int) ((long) -2017177944 ^ -2017177949);
                        break;
                    }
                }
                array[i2] = (char) (array[i2] ^ k);
            }
            // A key that yields more segments than the array has slots throws
            // ArrayIndexOutOfBoundsException here.
            strings[stringsCount++] = new String(array).intern();
            if ((i += sLen) < keyLen) {
                // every further entry is prefixed by its length
                sLen = key.charAt(i);
                continue;
            }
            // lastSource makes the loop read the second decoded key exactly once, then stop when
            // that key is used up too.
            if (lastSource) {
                break;
            }
            lastSource = true;
            key = StringDecoder.decryptString("", -329202605);
            keyLen = key.length();
            sLen = (int) ((long) -736830907 ^ -736830897);
            i = (int) ((long) 1772675800 ^ -1772675801);
        }
    }

    /**
     * Read once at construction; changes to the settings afterwards do not reach an existing
     * handler.
     */
    private final double horizontalMultiplier, verticalBoost;

    public BowVelocityCheck(final MovementCheck check) {
        super(check, 1.0f);
        final int count = BowVelocityCheck.counter;
        this.horizontalMultiplier = check.getSetting(BowVelocityCheck.strings[(int) ((long) -1875366890 ^ -1875366891)]).getValue(1.3, BowVelocityCheck.strings[(int) ((long) -695155111 ^ -695155112)]).doubleValue();
        this.verticalBoost = check.getSetting(BowVelocityCheck.strings[(int) ((long) -1401339264 ^ -1401339264)]).getValue(0.1, BowVelocityCheck.strings[(int) ((long) -901079103 ^ -901079101)]).doubleValue();
        // A zero counter returns early and leaves Event.toggle untouched.
        if (count == 0) {
            return;
        }
        if (Event.toggle && abort) {
            throw null;
        }
        // flips the shared event toggle once the counter has been raised
        Event.toggle = !Event.toggle;
    }

    public void onBowShoot(final PlayerShootBowEvent event) {
        final int count = BowVelocityCheck.counter;
        final Entity entity = event.getEntity();
        final Vector velocity = entity.getVelocity();
        // multiply scales all three components, the vertical one included, before the boost is
        // added to y alone; with the defaults, a velocity of (1.0, 0.5, 0.0) becomes (1.3, 0.65,
        // 0.0) and then (1.3, 0.75, 0.0).
        velocity.multiply(this.horizontalMultiplier);
        velocity.add(new Vector(0.0, this.verticalBoost, 0.0));
        entity.setVelocity(velocity);
        if (!Event.toggle) {
            return;
        }
        // count was read on entry, so the counter ends one above its value at that point.
        BowVelocityCheck.counter = count + 1;
    }
}
