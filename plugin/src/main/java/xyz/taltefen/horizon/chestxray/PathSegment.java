/*
 * Models a straight segment between two 3D points, with its per-axis deltas computed once at
 * construction. One constructor takes both ends, and the other derives the end from a start, a
 * yaw, a pitch and a distance. splitPath turns the segment into evenly spaced sample points
 * through generatePoints.
 */
package xyz.taltefen.horizon.chestxray;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event2;

class PathSegment {
    private Vector start;
    private Vector end;

    /**
     * Cached by computeDelta from start and end; these are plain doubles, so they do not follow
     * any later change to the stored Vector objects.
     */
    private double deltaX;
    private double deltaY;
    private double deltaZ;

    double getDeltaZ() {
        return deltaZ;
    }

    private void computeDelta() {
        deltaX = end.getX() - start.getX();
        deltaY = end.getY() - start.getY();
        deltaZ = end.getZ() - start.getZ();
    }

    /**
     * Returns i + 1 points that include both ends; for example, i = 4 from (0,0,0) to (4,0,0)
     * yields x = 0, 1, 2, 3, 4.
     */
    List<Vector> generatePoints(int i) {
        List<Vector> vectors = new ArrayList<>();
        double stepX = getDeltaX() / (double) i;
        double stepY = getDeltaY() / (double) i;
        double stepZ = getDeltaZ() / (double) i;
        int y = 0;
        while (y <= i) {
            double x = stepX * (double) y;
            double y1 = stepY * (double) y;
            double z = stepZ * (double) y;
            vectors.add(
                    new Vector(
                            start.getX() + x, start.getY() + y1, start.getZ() + z));
            y++;
            if (debugFlag) {
                throw null;
            }
        }
        return vectors;
    }

    PathSegment(Vector vector, Vector vector2) {
        start = vector;
        end = vector2;
        computeDelta();
    }

    double getDeltaY() {
        return deltaY;
    }

    /**
     * The interval count is distance over step, truncated and at least 1. For example, distance 5
     * and step 2 give 2 intervals, so 3 points 2.5 apart, and a step longer than the segment gives
     * just the two ends.
     */
    List<Vector> splitPath(double step) {
        return generatePoints(
                Math.max(1, (int) (start.distance(end) / step)));
    }

    // Ends the segment at the given distance along the direction of yaw and pitch.
    PathSegment(Vector vector, double yaw, double pitch, double distance) {
        start = vector;
        // Negating both angles matches Bukkit's facing: yaw 0 points along +Z, yaw 90 gives rotX =
        // -1 toward -X, and pitch 90 gives rotY = -1, straight down.
        double newYaw = yaw * -1.0;
        double newPitch = pitch * -1.0;
        double rotY = Math.sin(Math.toRadians(newPitch));
        double rotX = Math.sin(Math.toRadians(newYaw)) * Math.cos(Math.toRadians(newPitch));
        double rotZ = Math.cos(Math.toRadians(newYaw)) * Math.cos(Math.toRadians(newPitch));
        double offsetY = (rotY * distance) + start.getY();
        double offsetX = (rotX * distance) + start.getX();
        double offsetZ = (rotZ * distance) + start.getZ();
        end = new Vector(offsetX, offsetY, offsetZ);
        computeDelta();
        if (PlayerVisibility.sequence != 0) {
            Event2.counter++;
        }
    }

    double getDeltaX() {
        return deltaX;
    }

    Vector getStart() {
        return start;
    }

    Vector getEnd() {
        return end;
    }

    public static boolean debugFlag;

}
