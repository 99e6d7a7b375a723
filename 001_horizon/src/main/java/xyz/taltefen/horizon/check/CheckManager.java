/*
 * Keeps one check per CheckType in a static concurrent map and runs every registered check against
 * each event. registerChecks resets the map and constructs the check instances. handleEvent
 * processes an event, feeds it to each check whose permission predicate does not exempt the
 * event's user, then finishes it unless cancelled. Failure messages come from a table built once
 * in the static initializer.
 */
package xyz.taltefen.horizon.check;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.throwable.CheckException;
import xyz.taltefen.horizon.util.StringDecoder;

public class CheckManager {
    /**
     * Keyed by type, so a second check of the same type replaces the first; the static initializer
     * creates it empty, so lookups before registerChecks return null.
     */
    private static Map<CheckType, Check> checks;

    public static boolean ready = false;

    public static void registerChecks() {
        // A fresh map discards whatever the previous map held.
        checks = new ConcurrentHashMap<>();
        new xyz.taltefen.horizon.check.first.FirstCheck();
        new xyz.taltefen.horizon.check.second.SecondCheck();
        // The flag is read here, after the first two constructions, and that value alone decides
        // the eventCount increment at the end.
        int flag = CheckFlags.flag;
        new xyz.taltefen.horizon.check.third.ThirdCheck();
        new xyz.taltefen.horizon.check.fourth.FourthCheck();
        new xyz.taltefen.horizon.check.fifth.FifthCheck();
        new xyz.taltefen.horizon.check.sixth.SixthCheck();
        new xyz.taltefen.horizon.check.seventh.SeventhCheck();
        new xyz.taltefen.horizon.check.eighth.EighthCheck();
        new xyz.taltefen.horizon.check.ninth.NinthCheck();
        new xyz.taltefen.horizon.check.tenth.TenthCheck();
        new xyz.taltefen.horizon.check.eleventh.EleventhCheck();
        new xyz.taltefen.horizon.check.twelfth.TwelfthCheck();
        new xyz.taltefen.horizon.check.thirteenth.ThirteenthCheck();
        new xyz.taltefen.horizon.check.fourteenth.FourteenthCheck();
        new xyz.taltefen.horizon.check.fifteenth.FifteenthCheck();
        new xyz.taltefen.horizon.check.sixteenth.SixteenthCheck();
        new xyz.taltefen.horizon.check.seventeenth.SeventeenthCheck();
        if (flag != 0) Event.eventCount++;
    }

    static void register(final Check check) {
        checks.put(check.getType(), check);
    }

    public static void handleEvent(final Event event) {
        event.process();
        if (event.isCancelled()) return;
        Check check = null;
        try {
            // ConcurrentHashMap gives no ordering guarantee, so checks need not run in
            // registration order; a throw from one check leaves the loop and later checks skip
            // this event.
            for (Map.Entry<CheckType, Check> entry : checks.entrySet()) {
                check = entry.getValue();
                boolean exempt = check.permissionPredicate.test(event.getUser());
                if (exempt) continue;
                check.handle(event);
                if (ready) {
                    throw null;
                }
            }
        } catch (Throwable t) {
            // check holds the last one reached, so the message names the failing type, with
            // messages[1] used when none was reached yet.
            new CheckException(messages[0] + (check == null ? messages[1] : check.getType().name()), t).printStackTrace();
        }
        // A check may cancel the event, in which case finish is skipped.
        if (event.isCancelled()) return;
        event.finish();
    }

    public static Check getCheck(final CheckType type) {
        return checks.get(type);
    }

    public static Map<CheckType, Check> getChecks() {
        return checks;
    }

    private static final String[] messages;

    // Decodes the error messages: chunks of the decoded text, each XORed with a 7-key cycle.
    static {
        String encrypted;
        int l = (encrypted = StringDecoder.decryptString("", -569114864)).length();
        char[] charArray;
        int caseNum;
        String j;
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int mc = 0;
        int modulus = 43;
        int i = -1;
        while (true) {
            i++;
            // The first chunk is 43 chars; each later chunk's length is the char right after the
            // previous chunk, which the i++ steps over.
            j = encrypted.substring(Math.min(i, l), Math.min(i + modulus, l));
            if (ready) {
                throw null;
            }
            for (int kj = (charArray = j.toCharArray()).length, z = 0; z < kj; z++) {
                caseNum = switch (z % 7) {
                    case 0 -> 0x6b;
                    case 1 -> 0x4b;
                    case 2 -> 0x57;
                    case 3 -> 0x0f;
                    case 4 -> 0x55;
                    case 5 -> 0x1a;
                    default -> 0x7a;
                };
                if (ready) {
                    throw null;
                }
                charArray[z] = (char) (charArray[z] ^ caseNum);
            }
            j = new String(charArray);
            if (ready) {
                throw null;
            }
            // Chunk n becomes messages[n]: the failure prefix, then the fallback name.
            decoded[mc++] = j.intern();
            if ((i += modulus) >= l) {
                break;
            }
            modulus = encrypted.charAt(i);
            if (ready) {
                throw null;
            }
        }
        messages = decoded;
        checks = new ConcurrentHashMap<>();
    }
}
