/*
 * Holds one Check per CheckType in a concurrent map and feeds each incoming Event to those checks.
 * The static initializer builds a two-entry string table used only for the error message in
 * handleEvent, then creates the map. initialize replaces the map and constructs every check;
 * register is the way a check enters the map. handleEvent runs the event's own processing first,
 * then the checks in map order, and calls finish only if nothing cancelled the event and no check
 * threw.
 */
package xyz.taltefen.horizon.check;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.fastbreak.FastBreakCheck;
import xyz.taltefen.horizon.check.elytrafly.ElytraFlyCheck;
import xyz.taltefen.horizon.check.inventory.ChestStealerCheck;
import xyz.taltefen.horizon.check.liquidwalk.LiquidWalkCheck;
import xyz.taltefen.horizon.check.killaura.KillAuraCheck;
import xyz.taltefen.horizon.check.ghostblock.GhostBlockCheck;
import xyz.taltefen.horizon.check.badpackets.CustomPayloadCheck;
import xyz.taltefen.horizon.check.speed.SpeedCheck;
import xyz.taltefen.horizon.check.fly.FlyCheck;
import xyz.taltefen.horizon.check.movement2.MovementCheck;
import xyz.taltefen.horizon.scaffold.ScaffoldCheck;
import xyz.taltefen.horizon.check.velocity.VelocityCheck;
import xyz.taltefen.horizon.check.healthtag.HealthTagCheck;
import xyz.taltefen.horizon.check.freecam.FreecamCheck;
import xyz.taltefen.horizon.check.fastuse.FastUseCheck;
import xyz.taltefen.horizon.check.timer.TimerCheck;
import xyz.taltefen.horizon.check.esp.EspBlockCheck;
import xyz.taltefen.horizon.check.nofall.NoFallCheck;
import xyz.taltefen.horizon.util.collection.StringDecoder;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.throwable.CheckException;

public class CheckManager {
    /**
     * Keyed by each check's own type, so registering a second check of the same type replaces the
     * first.
     */
    private static Map<CheckType, Check> checks;
    public static boolean guard;
    /**
     * Two entries: index 0 stands in for the check name when the failure comes before any check is
     * reached, and index 1 is the message prefix.
     */
    private static final String[] strings;
    public static int flowFlag;

    static {
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String packed = StringDecoder.xorWithKey("", -1693147039);
        final int length = packed.length();
        // each entry is preceded by a char holding its length; the first entry is 4 chars long
        int chunkLength = 4;
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // offset 0.
        int offset = -1;
        while (true) {
            offset++;
            // Both bounds are clamped to the string length, so a length char that overruns the end
            // gives a shorter chunk, not an exception.
            final String chunk = packed.substring(Math.min(offset, length), Math.min(offset + chunkLength, length));
            if (CheckManager.guard) {
                throw null;
            }
            final char[] chars = chunk.toCharArray();
            int index = 0;
            if (CheckManager.guard) {
                throw null;
            }
            // XORs each char with a key picked by its position mod 7; for example, index 9 gives 9
            // % 7 = 2 and so key 41, and indexes 6, 13 and so on fall to the default key 15.
            for (; chars.length > index; index++) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 83;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 1: {
                        key = 4;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 2: {
                        key = 41;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 3: {
                        key = 91;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 4: {
                        key = 30;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    case 5: {
                        key = 19;
                        if (CheckManager.guard) {
                            throw null;
                        }
                        break;
                    }
                    default: {
                        key = 15;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            final String s = new String(chars).intern();
            if (CheckManager.guard) {
                throw null;
            }
            decoded[count++] = s;
            // After the chunk, offset points at the next length char; reaching the end stops the
            // loop and publishes the table. For example, the first chunk is chars 0 to 3, the
            // length char sits at 4, and the next chunk starts at 5 after the increment.
            if ((offset += chunkLength) >= length) {
                strings = decoded;
                if (CheckManager.guard) {
                    throw null;
                }
                checks = new ConcurrentHashMap<CheckType, Check>();
                break;
            }
            chunkLength = packed.charAt(offset);
            if (CheckManager.guard) {
                throw null;
            }
        }
    }

    /**
     * Returns the live map itself, so callers see later registrations and can modify it.
     */
    public static Map<CheckType, Check> getChecks() {
        return CheckManager.checks;
    }

    static void register(final Check check) {
        CheckManager.checks.put(check.getType(), check);
    }

    /**
     * A cancel from process skips every check and finish.
     */
    public static void handleEvent(final Event event) {
        event.process();
        if (event.isCancelled()) {
            return;
        }
        final int flag = Check.flowFlag;
        Check check = null;
        try {
            // A ConcurrentHashMap iterator does not throw ConcurrentModificationException, so
            // checks registered while an event is handled may or may not be visited.
            final Iterator<Map.Entry<CheckType, Check>> iterator = CheckManager.checks.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                check = iterator.next().getValue();
                if (flag != 0) {
                    return;
                }
                if (CheckManager.guard) {
                    throw null;
                }
                // a check whose bypass permission the player has is skipped
                if (check.permissionFilter.test(event.getUser())) {
                    continue;
                }
                if (CheckManager.guard) {
                    throw null;
                }
                check.handle(event);
            } while (flag == 0);
        }
        catch (final Throwable t) {
            new CheckException(CheckManager.strings[1] + ((check == null) ? CheckManager.strings[0] : check.getType().name()), t).printStackTrace();
            return;
        }
        if (CheckManager.guard) {
            throw null;
        }
        // A check may cancel the event in handle, which suppresses finish here.
        if (!event.isCancelled()) {
            event.finish();
        }
    }

    public static void initialize() {
        // Discards any earlier registrations before the checks below are constructed.
        CheckManager.checks = new ConcurrentHashMap<CheckType, Check>();
        new FlyCheck();
        new SpeedCheck();
        new NoFallCheck();
        new LiquidWalkCheck();
        new MovementCheck();
        final int flag = Check.flowFlag;
        new TimerCheck();
        new VelocityCheck();
        new ElytraFlyCheck();
        new KillAuraCheck();
        new FastUseCheck();
        new FastBreakCheck();
        new CustomPayloadCheck();
        new ChestStealerCheck();
        new ScaffoldCheck();
        new FreecamCheck();
        new EspBlockCheck();
        new GhostBlockCheck();
        new HealthTagCheck();
        if (flag == 0) {
            return;
        }
        int enabled;
        if (Event.enabled) {
            if (CheckManager.guard) {
                throw null;
            }
            enabled = 0;
            if (CheckManager.guard) {
                throw null;
            }
        } else {
            enabled = 1;
        }
        Event.enabled = enabled != 0;
    }

    /**
     * Returns null for a type that has no registered check.
     */
    public static Check getCheck(final CheckType checkType) {
        return CheckManager.checks.get(checkType);
    }
}
