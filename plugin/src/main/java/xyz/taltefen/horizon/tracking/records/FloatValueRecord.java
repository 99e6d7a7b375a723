/*
 * A TimestampArray holding one float sample, starting at zero, over a two-element long array.
 */
package xyz.taltefen.horizon.tracking.records;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class FloatValueRecord extends TimestampArray {
    public static boolean unusedFlag;

    public FloatValueRecord() {
        super(new long[0x602634cd ^ 0x602634cf]);
    }

    public float sampleValue = 0.0F;
}
