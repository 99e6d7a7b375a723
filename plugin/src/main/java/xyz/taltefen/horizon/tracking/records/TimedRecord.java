/*
 * A one-element TimestampArray with an index starting at zero and a start time read from the clock
 * when created.
 */
package xyz.taltefen.horizon.tracking.records;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class TimedRecord extends TimestampArray {
    public static boolean unusedFlag;
    public int index;
    public long startTime = System.currentTimeMillis();

    public TimedRecord() {
        super(new long[0x8dbec510 ^ 0x8dbec511]);
        this.index = 0xd6c2baf5 ^ 0xd6c2baf5;
    }
}
