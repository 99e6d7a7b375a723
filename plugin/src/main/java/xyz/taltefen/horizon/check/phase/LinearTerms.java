/*
 * Holds an offset and slope pair without evaluating it, built through the ConstructorAccess
 * constructor and read through the static offsetOf and slopeOf.
 */
package xyz.taltefen.horizon.check.phase;

class LinearTerms {
    private double offset;
    private double slope;

    public static boolean tamperFlag;

    static double offsetOf(final LinearTerms terms) {
        return terms.getOffset();
    }

    static double slopeOf(final LinearTerms terms) {
        return terms.getSlope();
    }

    /**
     * The access argument is not used; it separates this constructor from the private one with the
     * same two doubles.
     */
    LinearTerms(double offset, double slope, ConstructorAccess access) {
        this(offset, slope);
    }

    private double getOffset() {
        return this.offset;
    }

    private LinearTerms(double offset, double slope) {
        this.offset = offset;
        this.slope = slope;
    }

    private double getSlope() {
        return this.slope;
    }
}
