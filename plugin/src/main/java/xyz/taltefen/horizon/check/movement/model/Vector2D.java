/*
 * Stores a start and end value with the MoveProcessor that owns them; package code creates one
 * through the constructor taking a ConstructorMarker, whose argument is not used, and reads it
 * only through the static startOf and endOf.
 */
package xyz.taltefen.horizon.check.movement.model;

class Vector2D {
    final MoveProcessor owner;
    public static boolean tamperFlag = false;
    private double start;
    private double end;

    private double getEnd() {
        return end;
    }

    Vector2D(final MoveProcessor owner, final double start, final double end, final ConstructorMarker marker) {
        this(owner, start, end);
    }

    static double startOf(final Vector2D vector) {
        return vector.getStart();
    }

    private double getStart() {
        return start;
    }

    private Vector2D(final MoveProcessor owner, final double start, final double end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }

    static double endOf(final Vector2D vector) {
        return vector.getEnd();
    }
}
