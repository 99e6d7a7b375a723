/*
 * Like EmptyRecordA, adds no fields and hands TimestampArray a one-element long array.
 */
package xyz.taltefen.horizon.tracking.records;

import xyz.taltefen.horizon.tracking.TimestampArray;

public class EmptyRecordB extends TimestampArray {
    public static boolean unusedFlag13b;
    public EmptyRecordB() {
        super(new long[0xcebe95a4 ^ 0xcebe95a5]);
    }
}
