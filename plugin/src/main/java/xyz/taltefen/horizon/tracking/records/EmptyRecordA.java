/*
 * A TimestampArray with no fields of its own, built over a one-element long array.
 */
package xyz.taltefen.horizon.tracking.records;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class EmptyRecordA extends TimestampArray {
    public static boolean unusedFlag13;
    public EmptyRecordA() {
        super(new long[0x4a09f6d4 ^ 0x4a09f6d5]);
    }
}
