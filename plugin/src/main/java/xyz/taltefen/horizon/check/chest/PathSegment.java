/*
 * Represents a straight segment between two vectors, built either from explicit endpoints or from
 * a start point plus yaw, pitch and length. It caches the per-axis difference of end minus start.
 * samplePoints splits that difference into equal steps to produce evenly spaced points along the
 * segment, and sampleBySpacing derives the step count from the segment's length.
 */
package xyz.taltefen.horizon.check.chest;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;

class PathSegment {
    private Vector end;
    final EntityVisibility registry;
    public static boolean guard;
    /**
     * The three deltas are set only by computeDeltas from the constructors, and start and end are
     * never reassigned, so the deltas always match the endpoints.
     */
    private double deltaZ;
    private double deltaY;
    private double deltaX;
    private Vector start;

    PathSegment(EntityVisibility visibility, Vector start, Vector end) {
        this.registry = visibility;
        this.start = start;
        this.end = end;
        this.computeDeltas();
    }

    Vector getEnd() {
        return this.end;
    }

    double getDeltaZ() {
        return this.deltaZ;
    }

    // End point lies length away from the start, in the direction given by yaw and pitch
    PathSegment(EntityVisibility visibility, Vector start, double yaw, double pitch, double length) {
        this.registry = visibility;
        int[] guardState = EntityVisibility.getGuardState();
        this.start = start;
        // Both angles are negated before the trigonometry, giving a unit direction: yaw 0, pitch 0
        // gives (0, 0, 1); yaw 90 gives sin(-90°) = -1 on X; pitch -90 gives dirY = sin(90°) = 1,
        // straight up.
        double negYaw = yaw * -1.0;
        double negPitch = pitch * -1.0;
        double dirY = Math.sin(Math.toRadians(negPitch));
        double dirX = Math.sin(Math.toRadians(negYaw)) * Math.cos(Math.toRadians(negPitch));
        double dirZ = Math.cos(Math.toRadians(negYaw)) * Math.cos(Math.toRadians(negPitch));
        // The direction's squared components sum to cos²(pitch) + sin²(pitch) = 1, so the end
        // point lies exactly length away from start.
        double endY = start.getY() + dirY * length;
        double endX = start.getX() + dirX * length;
        double endZ = start.getZ() + dirZ * length;
        this.end = new Vector(endX, endY, endZ);
        this.computeDeltas();
        if (guardState != null) {
            return;
        }
        Event.setFlags(new String[3]);
    }

    double getDeltaY() {
        return this.deltaY;
    }

    double getDeltaX() {
        return this.deltaX;
    }

    List<Vector> sampleBySpacing(double spacing) {
        // The step count is the distance divided by spacing, truncated and raised to at least 1. A
        // length of 2.5 with spacing 1 gives 2 steps and 3 points, and a segment shorter than
        // spacing still gives its two endpoints.
        return this.samplePoints(Math.max(1, (int)(this.start.distance(this.end) / spacing)));
    }

    Vector getStart() {
        return this.start;
    }

    private void computeDeltas() {
        this.deltaX = this.end.getX() - this.start.getX();
        this.deltaY = this.end.getY() - this.start.getY();
        this.deltaZ = this.end.getZ() - this.start.getZ();
    }

    /**
     * Returns count + 1 points with both endpoints included, because index runs from 0 through
     * count inclusive. count must be positive for the division by count to give finite steps.
     */
    List<Vector> samplePoints(int count) {
        int[] guardState = EntityVisibility.getGuardState();
        ArrayList<Vector> points = new ArrayList<Vector>();
        double stepX = this.getDeltaX() / count;
        double stepY = this.getDeltaY() / count;
        double stepZ = this.getDeltaZ() / count;
        int index = 0;
        while (index <= count) {
            // Each offset is step times index rather than a running sum, so the last point lands
            // on the end without accumulated rounding drift.
            double offsetX = stepX * index;
            double offsetY = stepY * index;
            double offsetZ = stepZ * index;
            if (guardState == null) {
                return points;
            }
            points.add(new Vector(this.start.getX() + offsetX, this.start.getY() + offsetY, this.start.getZ() + offsetZ));
            ++index;
            if (guardState != null) continue;
            if (guard) {
                throw null;
            }
            break;
        }
        return points;
    }
}
