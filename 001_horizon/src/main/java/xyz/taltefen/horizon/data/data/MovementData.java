/*
 * Holds motion as three velocity components, a speed, an update timestamp and three counters for
 * ticks, jumps and air ticks, all plain mutable fields with no derived values or bounds.
 */
package xyz.taltefen.horizon.data.data;

public class MovementData {
    
    private double motionX;
    private double motionY;
    private double motionZ;
    private long lastUpdate;
    private float speed;
    private int ticks;
    private int jumps;
    private int airTicks;
    public static boolean enabled;
    
    /**
     * motionX, motionY and speed are not assigned here and start at Java's default zero, matching
     * the explicit zeros given to the rest.
     */
    public MovementData() {
        this.motionZ = 0.0;
        this.ticks = 0;
        // lastUpdate starts at 0L rather than the current time, so elapsed time measured against
        // it before the first setLastUpdate equals the full epoch-millisecond clock.
        this.lastUpdate = 0L;
        this.jumps = 0;
        this.airTicks = 0;
    }
    
    public void setMotionX(final double motionX) {
        this.motionX = motionX;
    }
    
    public void setSpeed(final float speed) {
        this.speed = speed;
    }
    
    public double getMotionZ() {
        return this.motionZ;
    }
    
    public long getLastUpdate() {
        return this.lastUpdate;
    }
    
    public void setLastUpdate(final long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    
    public double getMotionY() {
        return this.motionY;
    }
    
    public float getSpeed() {
        return this.speed;
    }
    
    public void setMotionY(final double motionY) {
        this.motionY = motionY;
    }
    
    public void setAirTicks(final int airTicks) {
        this.airTicks = airTicks;
    }
    
    public int getJumps() {
        return this.jumps;
    }
    
    public int getTicks() {
        return this.ticks;
    }
    
    public void setTicks(final int ticks) {
        this.ticks = ticks;
    }
    
    public int getAirTicks() {
        return this.airTicks;
    }
    
    public double getMotionX() {
        return this.motionX;
    }
    
    /**
     * The counters accept any int, including negatives; nothing here increments them, so callers
     * own the counting and resets.
     */
    public void setJumps(final int jumps) {
        this.jumps = jumps;
    }
    
    public void setMotionZ(final double motionZ) {
        this.motionZ = motionZ;
    }
}
