/*
 * Holds last minus next, so next 2.0 and last 5.0 give 3.0, alongside the predictor that owns it.
 */
package xyz.taltefen.horizon.check.vertical;

import xyz.taltefen.horizon.check.movement.MovementPredictor;

public class Delta {

    final MovementPredictor owner;

    public static boolean tampered;

    public double delta;

    public Delta(MovementPredictor owner, double next, double last) {
        this.owner = owner;
        this.delta = last - next;
    }

}
