/*
 * Routes incoming events to two sub-checks: custom payload events go to a PayloadCheck and move
 * events to a PitchCheck. Each is called only when isEnabled approves the event's user for a key
 * from the strings table, which the static initializer builds once before any handle call.
 */
package xyz.taltefen.horizon.check.badpackets;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.badpackets.pitch.PayloadCheck;
import xyz.taltefen.horizon.check.badpackets.pitch.PitchCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.CustomPayloadEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class BadPacketsCheck extends Check {

    public BadPacketsCheck() {
        super(CheckType.BADPACKETS);

        // Each sub-check gets this check as its parent and is assigned inside the register call,
        // so each final field is written exactly once.
        register(payloadCheck = new PayloadCheck(this));
        register(pitchCheck = new PitchCheck(this));
    }

    private final PayloadCheck payloadCheck;
    private final PitchCheck pitchCheck;

    @Override
    public void handle(Event e) {
        // strings[0] gates payload checks and strings[1] gates pitch checks, and both ifs are
        // tested for every event.
        if (e instanceof CustomPayloadEvent && isEnabled(e.getUser(), strings[0])) {
            payloadCheck.checkPayload((CustomPayloadEvent) e);
        }
        if (e instanceof MoveEvent && isEnabled(e.getUser(), strings[1])) {
            pitchCheck.checkMove((MoveEvent) e);
        }
    }


    private static final String[] strings;
    public static boolean disabled;

    // Decodes the length-prefixed, XOR-encoded string constants of this check
    static {
        String[] decrypted = new String[2];
        java.util.Arrays.fill(decrypted, "");
        int index = 0;
        String encrypted;
        // The whole encoded text comes from StringDecoder, and its length bounds every substring
        // below.
        int encLen = (encrypted = StringDecoder.decryptString("", 334125347)).length();
        // The first chunk has a fixed length of 20, and each later chunk's length is read from the
        // character just before it.
        int keyLen = 20;
        int offset = -1;
        while (true) {
            offset++;
            // Math.min clamps both ends, so a last chunk shorter than keyLen is cut at the end of
            // the text instead of throwing.
            String chunk = encrypted.substring(Math.min(offset, encLen), Math.min(offset + keyLen, encLen));
            if (BadPacketsCheck.disabled) {
                throw null;
            }
            char[] chars = chunk.toCharArray();
            int charsLen = chars.length;
            char[] charArray = chars;
            int xorVal = 0;
            if (BadPacketsCheck.disabled) {
                throw null;
            }
            while (xorVal < charsLen) {
                char c = charArray[xorVal];
                int xorKey;
                // The key cycles through seven values by position within the chunk and restarts
                // for each chunk; position 8 gives 8 % 7 = 1, so key 45.
                int mod = xorVal % 7;
                switch (mod) {
                    case 0:
                        xorKey = 14;
                        if (BadPacketsCheck.disabled) {
                            throw null;
                        }
                        break;
                    case 1:
                        xorKey = 45;
                        if (BadPacketsCheck.disabled) {
                            throw null;
                        }
                        break;
                    case 2:
                        xorKey = 50;
                        if (BadPacketsCheck.disabled) {
                            throw null;
                        }
                        break;
                    case 3:
                        xorKey = 114;
                        if (BadPacketsCheck.disabled) {
                            throw null;
                        }
                        break;
                    case 4:
                        xorKey = 33;
                        if (BadPacketsCheck.disabled) {
                            throw null;
                        }
                        break;
                    case 5:
                        xorKey = 127;
                        if (BadPacketsCheck.disabled) {
                            throw null;
                        }
                        break;
                    default:
                        xorKey = 106;
                        break;
                }
                charArray[xorVal] = (char) (c ^ xorKey);
                xorVal++;
            }
            String decryptedStr = new String(charArray).intern();
            if (BadPacketsCheck.disabled) {
                throw null;
            }
            // Chunks fill decrypted in order, so the first becomes strings[0] and the second
            // strings[1].
            decrypted[index++] = decryptedStr;
            // After the first chunk, offset goes from 0 to 20, charAt(20) gives the next length,
            // and the loop's offset++ starts that chunk at 21.
            offset += keyLen;
            if (offset >= encLen) {
                // strings is assigned only once the text is used up.
                strings = decrypted;
                break;
            }
            keyLen = encrypted.charAt(offset);
            if (BadPacketsCheck.disabled) {
                throw null;
            }
        }
    }

}
