/*
 * Groups one holder's timers: TimeStore values measure milliseconds since their last reset, and
 * TimeTick values count down from a per-timer start. The constructor builds every timer, and if
 * CombatData.inCombat is true it also increments Event.counter, which LocationData checks before
 * flipping that flag.
 */
package xyz.taltefen.horizon.data.data;

import xyz.taltefen.horizon.packet.events.Event;

public class TimeData {

    private TimeTick attackTick;
    private TimeStore breakStore;
    private TimeStore moveStore;
    private TimeStore teleportStore;
    private TimeStore attackStore;
    private TimeStore placeStore;
    private TimeStore hitStore;
    private TimeStore flyStore;
    private TimeTick jumpTick;
    private TimeTick sprintTick;
    private TimeTick swingTick;
    public static boolean guardNine;

    public TimeStore getFlyStore() {
        return flyStore;
    }

    public TimeStore getHitStore() {
        return hitStore;
    }

    public TimeTick getAttackTick() {
        return attackTick;
    }

    public TimeData() {
        boolean ok = CombatData.inCombat;
        this.breakStore = new TimeStore();
        this.moveStore = new TimeStore();
        this.teleportStore = new TimeStore();
        this.attackStore = new TimeStore();
        this.placeStore = new TimeStore();
        this.hitStore = new TimeStore();
        this.flyStore = new TimeStore();
        // These are the start values used by resetTicks: 8 for sprint and jump, 3 for attack and
        // 10 for swing; each counter itself begins at 0.
        this.sprintTick = new TimeTick(8);
        this.jumpTick = new TimeTick(8);
        this.attackTick = new TimeTick(3);
        this.swingTick = new TimeTick(10);
        if (ok) {
            Event.counter++;
        }
    }

    public TimeStore getMoveStore() {
        return moveStore;
    }

    public TimeStore getPlaceStore() {
        return placeStore;
    }

    public TimeTick getJumpTick() {
        return jumpTick;
    }

    public TimeStore getBreakStore() {
        return breakStore;
    }

    public TimeTick getSwingTick() {
        return swingTick;
    }

    public TimeTick getSprintTick() {
        return sprintTick;
    }

    public TimeStore getAttackStore() {
        return attackStore;
    }

    public TimeStore getTeleportStore() {
        return teleportStore;
    }

    public static class TimeStore {
        private long lastTime = System.currentTimeMillis();
        public static boolean guardEleven;

        public void reset() {
            lastTime = System.currentTimeMillis();
        }

        /**
         * Private, so only TimeData creates instances; the clock is read when the field
         * initialises.
         */
        private TimeStore() {
        }

        /**
         * Math.abs keeps the result non-negative even if the system clock moves back past
         * lastTime.
         */
        public long getElapsed() {
            return Math.abs(System.currentTimeMillis() - lastTime);
        }
    }

    public static class TimeTick {
        int ticks;
        private final int initialTicks;
        public static boolean guardTwelve;

        public int getTicks() {
            return ticks;
        }

        TimeTick(int ticks) {
            this.initialTicks = ticks;
            this.ticks = 0;
        }

        /**
         * Package-private twin of setTicks, used by resetTicks.
         */
        void setCount(int ticks) {
            this.ticks = ticks;
        }

        public void resetTicks() {
            setCount(initialTicks);
        }

        public void decrementTicks() {
            boolean ok = CombatData.inCombat;
            this.ticks -= 1;
            // Clamps at zero unless the shared flag is set.
            if (!ok && ticks < 0) {
                if (guardTwelve) {
                    throw null;
                }
                ticks = 0;
            }
        }

        public void setTicks(int ticks) {
            this.ticks = ticks;
        }
    }
}
