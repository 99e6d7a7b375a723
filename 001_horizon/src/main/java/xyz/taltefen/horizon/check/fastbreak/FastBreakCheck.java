/*
 * Routes block-dig events to a dedicated handler when the base check's shouldCheck gate, queried
 * per user with a key built once at class load, allows it. The static block builds that key, the
 * constructor creates and registers the handler, and onEvent filters by event type before
 * delegating.
 */
package xyz.taltefen.horizon.check.fastbreak;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.fastbreak.handler.FastBreakHandler;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.BlockDigEvent;
import xyz.taltefen.horizon.util.StringDecoder;

public class FastBreakCheck extends Check {
    private static final String key;
    private final FastBreakHandler breakHandler;

    static {
        // The stored value is XOR-masked with a repeating 7-value key
        char[] chars = StringDecoder.decryptString("", 1645161649).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The index modulo 7 picks the mask: index 8 gives 1 and uses 99, index 6 falls to
            // default and uses 39.
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        key = new String(chars).intern();
    }

    public FastBreakCheck() {
        super(CheckType.FASTBREAK);
        // The handler is registered with the base check and also kept in the field that onEvent
        // calls.
        registerSub(breakHandler = new FastBreakHandler(this));
    }

    @Override
    public void onEvent(Event event) {
        // The instanceof test guarantees the cast below succeeds; any other event type is ignored.
        if (event instanceof BlockDigEvent && shouldCheck(event.getUser(), key)) {
            breakHandler.onBlockDig((BlockDigEvent) event);
        }
    }
}
