/*
 * Stores three double values, all starting at 0.0, over a one-element TimestampArray.
 */
package xyz.taltefen.horizon.tracking.records;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class TripleValueRecord extends TimestampArray {
    public static boolean unusedFlag;
    public double primaryValue;
    public double secondaryValue;
    public double tertiaryValue;

    /**
     * Each value is zeroed explicitly, the same as the default a double field would already have.
     */
    public TripleValueRecord() {
        super(new long[0xa6cde4aa ^ 0xa6cde4ab]);
        this.primaryValue = 0.0;
        this.secondaryValue = 0.0;
        this.tertiaryValue = 0.0;
    }
}
