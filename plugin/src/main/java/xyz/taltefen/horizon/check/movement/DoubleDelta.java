/*
 * Holds the change between two double readings together with the MovementCheck it belongs to.
 */
package xyz.taltefen.horizon.check.movement;

class DoubleDelta {

    public static boolean strictMode = false;

    /**
     * The owner field.
     */
    final MovementCheck owner;

    /**
     * The delta field.
     */
    double delta;

    DoubleDelta(MovementCheck owner, double previous, double current) {
        this.owner = owner;
        // Later minus earlier, so previous 1.5 and current 4.0 give 2.5, and a falling value gives
        // a negative delta.
        this.delta = current - previous;
    }
}
