/*
 * Holds velocity, tick and timing values over a four-element TimestampArray; construction may also
 * toggle a static flag shared by all instances.
 */
package xyz.taltefen.horizon.tracking.records;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.EventState;
import xyz.taltefen.horizon.tracking.TimestampArray;

public class MovementRecord extends TimestampArray {
    public Vector velocity;
    public int ticks = 0x8e8e2c47 ^ 0x8e8e2c47;
    public long lastUpdate = 0xa0bce28cadb80716L ^ 0xa0bce28cadb80716L;
    public int level;
    public long lastMoveTime;

    public MovementRecord() {
        super(new long[4]);
        this.velocity = new Vector(0x6af70a43 ^ 0x6af70a43, 0x70a0769a ^ 0x70a0769a, 0x6af70a43 ^ 0x6af70a43);
        this.lastMoveTime = 0x31535bdc037e132aL ^ 0x31535bdc037e132aL;

        // When EventState.state is 0 the constructor stops here, after the fields are set, and the
        // shared flag keeps its value.
        if (EventState.state == 0) {
            return;
        }
        // Flips the shared flag on each construction
        if (MovementRecord.enabledFlag) {
            // If unusedFlag9b is set, a construction that would clear enabledFlag throws
            // NullPointerException instead, leaving the flag set.
            if (MovementRecord.unusedFlag9b) {
                throw new NullPointerException();
            }
            MovementRecord.enabledFlag = false;
        } else {
            MovementRecord.enabledFlag = true;
        }
    }

    public static boolean enabledFlag;
    public static boolean unusedFlag9b;
}
