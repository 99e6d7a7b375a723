/*
 * Holds five per-user countdown timers (attack, jump, swim, velocity, sprint), each a
 * TimeData$TimeTick built with its own starting count. tickAll advances all five together, and
 * callers read or reset single timers through the getters. The constructor also reads the shared
 * checked flag in Data and, when Event.current() is non-null, writes it back.
 */
package xyz.taltefen.horizon.user;

import xyz.taltefen.horizon.event.Event;

public class TimeData {
    private final TimeData$TimeTick attackTick = new TimeData$TimeTick((int) (529700856L ^ 529700852L));
    private final TimeData$TimeTick jumpTick;
    private final TimeData$TimeTick swimTick;
    private final TimeData$TimeTick velocityTick;
    private final TimeData$TimeTick sprintTick;
    public static boolean flag18 = (669514053L ^ 669514053L) != 0;

    public TimeData() {
        this.jumpTick = new TimeData$TimeTick((int) (1236080203L ^ 1236080193L));
        this.swimTick = new TimeData$TimeTick((int) (2484365185L ^ 2484365186L));
        // Read before the remaining timers are built, because the constructor's final write to the
        // checked flag depends on this snapshot.
        final boolean r = Data.isChecked();
        this.velocityTick = new TimeData$TimeTick((int) (698490330L ^ 698490329L));
        this.sprintTick = new TimeData$TimeTick((int) (9324221582L ^ 9324221579L));
        int value;
        try {
            // With no current event the constructor stops here, after all five timers exist, and
            // the shared flag is left untouched.
            if (Event.current() == null) {
                return;
            }
            if (r) {
                if (flag18) throw null;
                value = (int) (1677408829L ^ 1677408829L);
            } else {
                value = (int) (1599963990L ^ 1599963991L);
            }
        } catch (ClassCastException e) {
            throw TimeData.rethrow(e);
        }
        // When r is true, checked was false and false is written; otherwise the two distinct
        // constants XOR to non-zero and true is written, so the flag keeps the value it already
        // had.
        Data.setChecked(value != 0);
    }

    public TimeData$TimeTick getAttackTick() {
        return this.attackTick;
    }

    public TimeData$TimeTick getSwimTick() {
        return this.swimTick;
    }

    public TimeData$TimeTick getSprintTick() {
        return this.sprintTick;
    }

    public TimeData$TimeTick getVelocityTick() {
        return this.velocityTick;
    }



    public TimeData$TimeTick getJumpTick() {
        return this.jumpTick;
    }

    /**
     * Advances every timer by one step; each timer's own tick decides whether to stop at zero.
     */
    public void tickAll() {
        this.attackTick.tick();
        this.jumpTick.tick();
        this.swimTick.tick();
        this.velocityTick.tick();
        this.sprintTick.tick();
    }

    /**
     * Returns the exception unchanged, so callers can write throw rethrow(e).
     */
    private static ClassCastException rethrow(ClassCastException e) {
        return e;
    }

}
