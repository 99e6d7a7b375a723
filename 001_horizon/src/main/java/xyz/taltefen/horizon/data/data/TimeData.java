/*
 * Bundles timers: seven TimeStore stamps that report milliseconds since their last reset, and
 * three TimeTick countdowns that reset to a fixed start and step down by one per tick call. The
 * static counter is shared with LocationData and Event and changes how TimeTick counts.
 */
package xyz.taltefen.horizon.data.data;

import xyz.taltefen.horizon.packet.events.Event;

public class TimeData {
    
    public static int counter;
    private TimeStore lastVelocity;
    private TimeStore lastTeleport;
    private TimeStore lastUpdate;
    private TimeStore lastJump;
    private TimeStore lastAttack;
    private TimeStore lastDamage;
    private TimeStore lastHit;
    private TimeTick tickA;
    private TimeTick tickB;
    private TimeTick tickC;
    public static boolean tracing;
    
    public TimeTick getTickA() {
        return this.tickA;
    }
    
    public TimeStore getLastUpdate() {
        return this.lastUpdate;
    }
    
    public TimeStore getLastTeleport() {
        return this.lastTeleport;
    }
    
    public TimeStore getLastAttack() {
        return this.lastAttack;
    }
    
    public TimeTick getTickB() {
        return this.tickB;
    }
    
    public TimeStore getLastVelocity() {
        return this.lastVelocity;
    }
    
    public TimeTick getTickC() {
        return this.tickC;
    }
    
    public TimeStore getLastHit() {
        return this.lastHit;
    }
    
    public TimeStore getLastJump() {
        return this.lastJump;
    }
    
    public TimeStore getLastDamage() {
        return this.lastDamage;
    }

    public TimeData() {
        // tickA and tickB reset to 8 and tickC to 3, but each starts at 0 until its first reset
        // call.
        tickA = new TimeTick(8);
        tickB = new TimeTick(8);
        tickC = new TimeTick(3);
        // Each TimeStore is stamped with the construction time, so getElapsed reads near zero
        // right after creation.
        lastVelocity = new TimeStore();
        lastTeleport = new TimeStore();
        lastUpdate = new TimeStore();
        lastJump = new TimeStore();
        lastAttack = new TimeStore();
        lastDamage = new TimeStore();
        lastHit = new TimeStore();
        if (TimeData.counter != 0) {
            Event.a++;
        }
    }

    public static class TimeStore {
        
        private long time;
        public static boolean ready;
        
        /**
         * Private, yet TimeData can still build it because Java lets an enclosing class reach a
         * nested class's private constructor.
         */
        private TimeStore() {
            this.time = System.currentTimeMillis();
        }
        
        public long getElapsed() {
            // The absolute value keeps the result non-negative even if the clock moves back past
            // the stored time; a stamp taken 1500 ms ago gives 1500.
            return Math.abs(System.currentTimeMillis() - this.time);
        }
        
        public void reset() {
            this.time = System.currentTimeMillis();
        }
    }

    public static class TimeTick {
        
        public static boolean skip;
        private final int initial;
        int ticks;
        
        void assignTicks(final int ticks) {
            this.ticks = ticks;
        }
        
        // Counts down by one and clamps at zero
        public void tick() {
            // The clamp below runs only when counter is zero; otherwise the method returns right
            // after decrementing and ticks can fall below zero. With counter zero, four calls
            // after a reset to 3 leave ticks at 0.
            final int counter = TimeData.counter;
            this.ticks -= 1;
            if (counter != 0) {
                return;
            }
            if (TimeTick.skip) {
                throw null;
            }
            if (this.ticks < 0) {
                this.ticks = 0;
            }
        }
        
        public int getTicks() {
            return this.ticks;
        }
        
        public void setTicks(final int ticks) {
            this.ticks = ticks;
        }
        
        TimeTick(final int initial) {
            this.initial = initial;
            this.ticks = 0;
        }
        
        public void reset() {
            this.assignTicks(this.initial);
        }
    }
}
