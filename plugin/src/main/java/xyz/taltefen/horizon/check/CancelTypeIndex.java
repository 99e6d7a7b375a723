/*
 * Builds a table from each Event.CancelType ordinal to a fixed case number from 1 to 5, so a
 * switch can branch on indexByType[type.ordinal()]; constants not set here stay 0.
 */
package xyz.taltefen.horizon.check;

import xyz.taltefen.horizon.packet.events.Event;

// Maps cancel type ordinals to switch case indices
class CancelTypeIndex {
    static final int[] indexByType = new int[Event.CancelType.values().length];

    static {
        // Each mapping sits in its own try so a NoSuchFieldError for one constant skips only that
        // entry, leaving it 0.
        try {
            indexByType[Event.CancelType.MOVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            indexByType[Event.CancelType.HIT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            indexByType[Event.CancelType.PLACE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            indexByType[Event.CancelType.BREAK.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            indexByType[Event.CancelType.PACKET.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
