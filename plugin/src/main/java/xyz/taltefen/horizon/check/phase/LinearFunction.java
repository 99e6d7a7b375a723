/*
 * Evaluates the line slope * x + offset. Package code builds it through the ConstructorAccess
 * constructor and evaluates it through the static applyTo, because the two-argument constructor
 * and apply are private.
 */
package xyz.taltefen.horizon.check.phase;

class LinearFunction {
    private double offset;
    private double slope;
    public static boolean tamperFlag;

    LinearFunction(final double offset, final double slope, final ConstructorAccess access) {
        this(offset, slope);
    }

    static double applyTo(final LinearFunction linearFunction, final double x) {
        return linearFunction.apply(x);
    }

    private double apply(final double x) {
        // For example, offset 2 and slope 3 at x = 4 give 3 * 4 + 2 = 14.
        return this.slope * x + this.offset;
    }

    private LinearFunction(final double offset, final double slope) {
        this.offset = offset;
        this.slope = slope;
    }
}
