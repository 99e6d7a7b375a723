/*
 * Sends move and ability events to five handlers, which the constructor creates and registers with
 * the base class. Each handler is gated per user by isEnabled with one entry of STRINGS. Move
 * events visit the air, ground, data and velocity handlers in that order, and ability events go to
 * the ability handler. removePlayer clears per-player state only in the data handler. STRINGS is
 * filled in the static block from two decrypted blobs; the first segment is six chars in the first
 * blob and seven in the second.
 */
package xyz.taltefen.horizon.check.threshold;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.vertical.AbilityHandler;
import xyz.taltefen.horizon.check.vertical.AirMoveHandler;
import xyz.taltefen.horizon.check.vertical.GroundMoveHandler;
import xyz.taltefen.horizon.check.vertical.PlayerDataHandler;
import xyz.taltefen.horizon.check.vertical.VerticalDragCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class FlyCheck extends Check {

    public static boolean halted;
    private static final String[] STRINGS;
    private final AbilityHandler abilityHandler;
    private final VerticalDragCheck velocityHandler;
    private final GroundMoveHandler groundHandler;
    private final AirMoveHandler airHandler;
    private final PlayerDataHandler dataHandler;

    public FlyCheck() {
        super(CheckType.FLY);
        this.abilityHandler = new AbilityHandler(this);
        register(this.abilityHandler);
        this.groundHandler = new GroundMoveHandler(this);
        register(this.groundHandler);
        this.airHandler = new AirMoveHandler(this);
        register(this.airHandler);
        this.dataHandler = new PlayerDataHandler(this);
        register(this.dataHandler);
        this.velocityHandler = new VerticalDragCheck(this);
        register(this.velocityHandler);
    }

    @Override
    public void removePlayer(final UUID uuid) {
        this.dataHandler.remove(uuid);
    }

    @Override
    public void handleEvent(final Event event) {
        if (event instanceof MoveEvent) {
            // STRINGS is indexed 4, 0, 1 and 2 here and 3 for abilities, so each handler reads a
            // different entry. Each test is independent, so one disabled handler does not stop the
            // others.
            if (isEnabled(event.getUser(), STRINGS[4])) {
                this.airHandler.handle((MoveEvent) event);
            }
            if (isEnabled(event.getUser(), STRINGS[0])) {
                this.groundHandler.handle((MoveEvent) event);
            }
            if (isEnabled(event.getUser(), STRINGS[1])) {
                this.dataHandler.handle((MoveEvent) event);
            }
            if (isEnabled(event.getUser(), STRINGS[2])) {
                this.velocityHandler.handle((MoveEvent) event);
            }
        } else if (event instanceof AbilityEvent) {
            if (isEnabled(event.getUser(), STRINGS[3])) {
                this.abilityHandler.handle((AbilityEvent) event);
            }
        }
    }

    // Decodes the string table from two blobs of length-prefixed segments.
    static {
        final String[] array = new String[5];
        java.util.Arrays.fill(array, "");
        // count walks the five slots across both blobs. Any slot that is not reached keeps the
        // empty string set by fill.
        int count = 0;
        String data = StringDecoder.decryptString("", -1080425811);
        int dataLength = data.length();
        int segmentLength = 6;
        // position starts at -1 because each pass first increments it past a length char. On the
        // first pass that lands on 0, since the first segment has no prefix.
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(Math.min(position, dataLength), Math.min(position + segmentLength, dataLength)).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 7;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 31;
                        break;
                    case 4:
                        key = 107;
                        break;
                    case 5:
                        key = 102;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            array[count++] = new String(chars).intern();
            // Example: for a first blob of 6 + 1 + 3 chars, the first pass reads 0..6 and the char
            // at 6 gives length 3. The next pass reads 7..10, reaches the end at 10 and switches
            // to the second blob.
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // lastBlock makes the second blob the final one, so reaching its end leaves the loop
            // instead of loading another blob.
            if (lastBlock) {
                break;
            }
            data = StringDecoder.decryptString("", 730323467);
            dataLength = data.length();
            segmentLength = 7;
            position = -1;
            lastBlock = true;
        }
        STRINGS = array;
    }
}
