/*
 * Holds a line y = slope * x + intercept together with the MoveProcessor that owns it; package
 * code builds it through the constructor that takes a ConstructorMarker and reads it only through
 * the static evaluate.
 */
package xyz.taltefen.horizon.check.movement.model;

class LinearFunction {
    final MoveProcessor owner;
    public static boolean tamperFlag = false;
    private double intercept;
    private double slope;

    LinearFunction(final MoveProcessor owner, final double intercept, final double slope, final ConstructorMarker marker) {
        this(owner, intercept, slope);
    }

    private LinearFunction(final MoveProcessor owner, final double intercept, final double slope) {
        this.owner = owner;
        this.intercept = intercept;
        this.slope = slope;
    }

    /**
     * Delegates to apply; with slope 2, intercept 1 and x 3 it returns 2 * 3 + 1 = 7.
     */
    static double evaluate(final LinearFunction instance, final double x) {
        return instance.apply(x);
    }

    private double apply(final double x) {
        return ((this.slope * x) + this.intercept);
    }
}
