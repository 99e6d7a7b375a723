/*
 * Keeps six named countdowns per user, each with its own reset length in ticks, and tick() lowers
 * all of them by one, never going below zero. A countdown starts at zero and only reaches its
 * interval through reset(), so a value above zero means fewer than interval tick() calls have
 * passed since the last reset, unless a setter stored the value directly.
 */
package xyz.taltefen.horizon.user;

public class TimeData {
    private final TimeTick fastTick;
    private final TimeTick normalTick;
    private final TimeTick slowTick;
    public static boolean disabled;
    private final TimeTick instantTick;
    private final TimeTick mediumTick;
    private final TimeTick longTick;

    public TimeTick getSlowTick() {
        return this.slowTick;
    }

    public TimeTick getInstantTick() {
        return this.instantTick;
    }

    public TimeTick getLongTick() {
        return this.longTick;
    }

    public TimeData() {
        this.fastTick = new TimeTick(12);
        this.normalTick = new TimeTick(15);
        // instantTick and slowTick share an interval of 3, and normalTick and longTick both use
        // 15.
        this.instantTick = new TimeTick(3);
        this.slowTick = new TimeTick(3);
        this.mediumTick = new TimeTick(5);
        this.longTick = new TimeTick(15);
    }

    public TimeTick getNormalTick() {
        return this.normalTick;
    }

    public TimeTick getMediumTick() {
        return this.mediumTick;
    }

    public void tick() {
        this.fastTick.decrement();
        this.normalTick.decrement();
        this.instantTick.decrement();
        this.slowTick.decrement();
        this.mediumTick.decrement();
        this.longTick.decrement();
    }

    public TimeTick getFastTick() {
        return this.fastTick;
    }

    public static class TimeTick {
        public static boolean disabled;
        int ticksLeft;
        private final int interval;

        void setTicks(final int ticksLeft) {
            this.ticksLeft = ticksLeft;
        }

        /**
         * Public, unlike the package-private setTicks; both overwrite the count with any value,
         * and a negative one is clamped to 0 on the next decrement.
         */
        public void setTicksLeft(final int ticksLeft) {
            this.ticksLeft = ticksLeft;
        }

        public TimeTick(final int interval) {
            this.interval = interval;
        }

        public int getTicksLeft() {
            return this.ticksLeft;
        }

        /**
         * After a reset of a countdown with interval 3, three tick() calls give 2, 1 and 0, and
         * later calls leave it at 0.
         */
        void decrement() {
            this.ticksLeft -= 1;
            if (this.ticksLeft < 0) {
                this.ticksLeft = 0;
            }
        }

        public void reset() {
            this.setTicks(this.interval);
        }
    }
}
