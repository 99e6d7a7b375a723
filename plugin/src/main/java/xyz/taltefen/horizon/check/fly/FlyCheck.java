/*
 * Hands move and ability events to four handlers that it creates with itself as owner, each gated
 * by a decoded action name. The static Flags.disabled switch selects one of two routings. After
 * each event the switch is set to the inverse of its value at entry whenever Event.current() is
 * not null. The four action names come from two packed strings decoded in the static block.
 */
package xyz.taltefen.horizon.check.fly;

import java.util.UUID;

import xyz.taltefen.horizon.api.CheckType;
import xyz.taltefen.horizon.check.Check;
import xyz.taltefen.horizon.check.fly.handler.FlightAbilityCheck;
import xyz.taltefen.horizon.check.fly.handler.StepCheck;
import xyz.taltefen.horizon.check.fly.handler.VerticalMoveCheck;
import xyz.taltefen.horizon.event.Event;
import xyz.taltefen.horizon.event.in.AbilityEvent;
import xyz.taltefen.horizon.event.in.MoveEvent;
import xyz.taltefen.horizon.util.collection.StringDecoder;

public class FlyCheck extends Check {
    /**
     * Tracker from the motion package, separate from the handler-package VerticalMoveCheck with
     * the same simple name; only this tracker receives UUID notifications.
     */
    private final xyz.taltefen.horizon.check.motion.VerticalMoveCheck moveTracker;
    public static boolean tamperFlag;
    private static final String[] strings2;
    private final StepCheck groundMoveHandler;
    private final FlightAbilityCheck abilityHandler;
    private final VerticalMoveCheck moveHandler;

    public FlyCheck() {
        super(CheckType.FLY, 0.99f);
        // The switch is read once, before the handlers are created; the event flags are replaced
        // by a fresh two-entry array only when it is unset.
        final boolean flagged = Flags.disabled;
        this.abilityHandler = new FlightAbilityCheck(this);
        this.moveHandler = new VerticalMoveCheck(this);
        this.moveTracker = new xyz.taltefen.horizon.check.motion.VerticalMoveCheck(this);
        this.groundMoveHandler = new StepCheck(this);
        if (!flagged) {
            Event.setFlags(new String[2]);
        }
    }

    @Override
    public void onUuid(final UUID uuid) {
        this.moveTracker.onUuid(uuid);
    }

    @Override
    public void handle(final Event event) {
        final boolean switched = Flags.disabled;
        if (switched) {
            if (event instanceof MoveEvent) {
                this.abilityHandler.onAbility((AbilityEvent)event);
            }
        }
        else if (event instanceof MoveEvent) {
            // Index 2 gates the vertical-move handler, 1 the tracker, 0 the step handler and 3 the
            // ability handler below. The three move gates are independent, so one move can reach
            // all three handlers.
            if (this.isActionEnabled(event.getUser(), FlyCheck.strings2[2])) {
                this.moveHandler.onMove((MoveEvent)event);
            }
            if (this.isActionEnabled(event.getUser(), FlyCheck.strings2[1])) {
                this.moveTracker.handleMove((MoveEvent)event);
            }
            if (this.isActionEnabled(event.getUser(), FlyCheck.strings2[0])) {
            	this.groundMoveHandler.handleMove((MoveEvent)event);
            }
        }
        else if (event instanceof AbilityEvent && this.isActionEnabled(event.getUser(), FlyCheck.strings2[3])) {
            this.abilityHandler.onAbility((AbilityEvent)event);
        }
        if (Event.current() == null) {
            return;
        }
        // Inverts the value read at entry, so with a current event present the routing alternates
        // from one event to the next.
        Flags.disabled = !switched;
    }
    
    static {
        final String[] strings = new String[4];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        // Two passes, each with its own seed, first chunk length and outer key; decoded chunks
        // fill the four slots in order.
        final int[] seeds = { 1194390892, 532924492 };
        final int[] firstLengths = { 4, 8 };
        final int[] keys = { 12, 64 };
        final int[] masks = { 83, 78, 23, 58, 45, 5, 124 };
        // Each packed block holds chunks; every chunk after the first is preceded by a char giving its length
        for (int part = 0; part < seeds.length; part++) {
            final String packed = StringDecoder.xorWithKey("", seeds[part]);
            final int length = packed.length();
            int chunkLength = firstLengths[part];
            int index = -1;
            while (true) {
                index++;
                final char[] chars = packed.substring(Math.min(index, length), Math.min(index + chunkLength, length)).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    // The mask is the pass key XORed with the position's mask; position 8 uses
                    // masks[1].
                    chars[j] = (char)(chars[j] ^ (keys[part] ^ masks[j % 7]));
                }
                strings[count++] = new String(chars).intern();
                index += chunkLength;
                if (index >= length) {
                    break;
                }
                chunkLength = packed.charAt(index);
            }
        }
        strings2 = strings;
    }
}
