/*
 * Sends move events to a MoveTimerProcessor when isActionEnabled accepts the user with ACTION_KEY.
 * The check uses CheckType.TIMER with 0.995, and ACTION_KEY is decoded once at class load.
 */
package xyz.taltefen.horizon.check.timer;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.timer.move.MoveTimerProcessor;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class TimerCheck extends Check {

    private static final String ACTION_KEY;

    static {
        // Per-position XOR keys, combined with a fixed base
        int[] keys = {60, 53, 36, 65, 79, 11, 60};
        char[] chars = StringDecoder.xorWithKey("", 103679325).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The table has seven entries, so position i uses keys[i % 7] combined with 82. For i
            // = 8 that is keys[1].
            chars[i] = (char) (chars[i] ^ (82 ^ keys[i % keys.length]));
        }
        ACTION_KEY = new String(chars).intern();
    }

    private final MoveTimerProcessor moveProcessor = new MoveTimerProcessor(this);

    public TimerCheck() {
        super(CheckType.TIMER, 0.995f);
    }

    @Override
    public void handle(Event e) {
        if (e instanceof MoveEvent && isActionEnabled(e.getUser(), ACTION_KEY)) {
            moveProcessor.handleMove((MoveEvent) e);
        }
    }
}
