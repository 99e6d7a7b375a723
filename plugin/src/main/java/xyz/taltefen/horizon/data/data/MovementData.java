/*
 * Holds a player's per-tick counters for air, fall, ground and liquid time, along with deltaXZ,
 * two velocity components, a speed and a last-move time, all zero after construction. Values are
 * only stored and returned, and callers do any updating or resetting. decrypt is a standalone
 * string routine with its own key pair.
 */
package xyz.taltefen.horizon.data.data;

public class MovementData {

    /**
     * Tick counters are plain ints with no bounds, so nothing here stops them from going negative
     * or wrapping on overflow.
     */
    private int airTicks = 0;
    private int fallTicks = 0;
    private int groundTicks = 0;
    private int liquidTicks = 0;
    private double deltaXZ = 0.0;
    private double velocityX = 0.0;
    private double velocityY = 0.0;
    private long lastMoveTime = 0L;
    private float speed = 0.0F;
    public static boolean guardFlagTen;

    public void setLastMoveTime(long lastMoveTime) {
        this.lastMoveTime = lastMoveTime;
    }

    // Walks the string from the end, XOR-ing characters with two alternating keys.
    public static String decrypt(String o) {
        // Keys are applied by position from the end: the last character is XOR-ed with k (28), the
        // one before it with pad (5), alternating down to index 0.
        int pad = 5;
        int k = 28;
        int j = o.length();
        int i = j - 1;
        char[] d = new char[j];
        while (i >= 0) {
            int p = i--;
            char c = o.charAt(p);
            d[p] = (char) (c ^ k);
            // Stops after the first key once an odd-length input has reached index 0, so a
            // length-1 string uses only k.
            if (i < 0) {
                break;
            }
            if (guardFlagTen) {
                throw null;
            }
            p = i--;
            char y = o.charAt(p);
            d[p] = (char) (y ^ pad);
            if (guardFlagTen) {
                throw null;
            }
        }
        return new String(d);
    }

    public void setGroundTicks(int groundTicks) {
        this.groundTicks = groundTicks;
    }

    public void setVelocityY(double velocityY) {
        this.velocityY = velocityY;
    }

    public double getDeltaXZ() {
        return deltaXZ;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVelocityX(double velocityX) {
        this.velocityX = velocityX;
    }

    public MovementData() {
    }

    public int getFallTicks() {
        return fallTicks;
    }

    public int getGroundTicks() {
        return groundTicks;
    }

    public double getVelocityX() {
        return velocityX;
    }

    public void setAirTicks(int airTicks) {
        this.airTicks = airTicks;
    }

    public float getSpeed() {
        return speed;
    }

    public void setFallTicks(int fallTicks) {
        this.fallTicks = fallTicks;
    }

    public double getVelocityY() {
        return velocityY;
    }

    public int getLiquidTicks() {
        return liquidTicks;
    }

    public int getAirTicks() {
        return airTicks;
    }

    public void setDeltaXZ(double deltaXZ) {
        this.deltaXZ = deltaXZ;
    }

    public void setLiquidTicks(int liquidTicks) {
        this.liquidTicks = liquidTicks;
    }

    public long getLastMoveTime() {
        return lastMoveTime;
    }
}
