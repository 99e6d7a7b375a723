/*
 * Represents the line scale * x + offset; apply evaluates an instance at t, and only this class
 * can construct one.
 */
package xyz.taltefen.horizon.check.phase.math;

class LinearFunction {
    private double offset, scale;

    private double transform(double x) {
        return this.scale * x + this.offset;
    }

    static double apply(LinearFunction f, double t) {
        return f.transform(t);
    }

    private LinearFunction(double offset, double slope) {
        this.offset = offset;
        this.scale = slope;
    }
}
