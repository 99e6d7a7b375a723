package xyz.taltefen.horizon.user;

/**
 * Countdown timer that holds a starting tick count. reset copies that count into ticksLeft, and
 * each tick lowers ticksLeft by one. ticksLeft is zero until reset or setTicksLeft is called.
 */
public class TimeData$TimeTick {
    public static boolean debugMode = false;

    private final int initialTicks;
    int ticksLeft;

    public TimeData$TimeTick(int initialTicks) {
        this.initialTicks = initialTicks;
    }

    void assignTicks(int ticks) {
        this.ticksLeft = ticks;
    }

    // Counts down by one without going below zero.
    void tick() {
        // Clamps at zero only when checked is false; with checked true, ticksLeft keeps falling,
        // so 0 becomes -1, then -2.
        final boolean r = Data.getChecked(); 
        --this.ticksLeft;
        try {
            if (!r && this.ticksLeft < 0) {
                if (debugMode) throw null;
                this.ticksLeft = 0;
            }
        } catch (ClassCastException e) { throw rethrow(e); } 
    }

    /**
     * Restores the starting count given to the constructor.
     */
    public void reset() {
        this.assignTicks(this.initialTicks);
    }

    public int getTicksLeft() {
        return this.ticksLeft;
    }

    public void setTicksLeft(int ticksLeft) {
        this.ticksLeft = ticksLeft;
    }

    private static ClassCastException rethrow(ClassCastException e) {
        return e;
    }
}
