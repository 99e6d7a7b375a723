/*
 * Answers failed-check events by handing them to a GhostBlockRevealer, which is built and
 * registered in the constructor. onEvent drops every other event type and then asks canCheck, with
 * the event's user and the label, whether to go on. When canCheck allows it, the same handler
 * instance registered with addHandler gets the event directly. The label is set up once at class
 * load and never changes after that.
 */
package xyz.taltefen.horizon.check.ghostblock;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.ghostblock.impl.GhostBlockRevealer;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.CheckFailedEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class GhostBlockCheck extends Check {
    /**
     * Set only in the static block, and used solely as the second argument to canCheck.
     */
    private static final String label;
    private final GhostBlockRevealer handler;

    static {
        // The label is stored encoded; every character is XOR-ed with a key chosen by its position
        char[] chars = StringDecoder.decryptString("", 677007229).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every seven characters, so characters 0 and 7 are XOR-ed with the
            // same value.
            switch (i % 7) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 57;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        label = new String(chars).intern();
    }

    public GhostBlockCheck() {
        super(CheckType.GHOSTBLOCK);
        // The handler is created before it is registered so that one instance is both added and
        // kept for direct calls in onEvent.
        this.handler = new GhostBlockRevealer(this);
        addHandler(this.handler);
    }

    @Override
    public void onEvent(final Event packet) {
        if (!(packet instanceof CheckFailedEvent)) {
            return;
        }
        final CheckFailedEvent event = (CheckFailedEvent) packet;
        // If canCheck refuses, the event is dropped without reaching the handler.
        if (canCheck(event.getUser(), label)) {
            this.handler.onCheckFailed(event);
        }
    }
}
