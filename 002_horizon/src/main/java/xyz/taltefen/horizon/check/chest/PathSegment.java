package xyz.taltefen.horizon.check.chest;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;

class PathSegment {
    private Vector end;
    final EntityVisibility registry;
    public static boolean guard;
    private double deltaZ;
    private double deltaY;
    private double deltaX;
    private Vector start;

    PathSegment(EntityVisibility visibility, Vector vector, Vector vector2) {
        this.registry = visibility;
        this.start = vector;
        this.end = vector2;
        this.computeDeltas();
    }

    Vector getEnd() {
        return this.end;
    }

    double getDeltaZ() {
        return this.deltaZ;
    }

    // End point lies d3 away from the start, in the direction given by the angles d and d2
    PathSegment(EntityVisibility visibility, Vector vector, double d, double d2, double d3) {
        this.registry = visibility;
        int[] guardState = EntityVisibility.getGuardState();
        this.start = vector;
        double d4 = d * -1.0;
        double d5 = d2 * -1.0;
        double d6 = Math.sin(Math.toRadians(d5));
        double d7 = Math.sin(Math.toRadians(d4)) * Math.cos(Math.toRadians(d5));
        double d8 = Math.cos(Math.toRadians(d4)) * Math.cos(Math.toRadians(d5));
        double d9 = vector.getY() + d6 * d3;
        double d10 = vector.getX() + d7 * d3;
        double d11 = vector.getZ() + d8 * d3;
        this.end = new Vector(d10, d9, d11);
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

    List<Vector> sampleBySpacing(double d) {
        return this.samplePoints(Math.max(1, (int)(this.start.distance(this.end) / d)));
    }

    Vector getStart() {
        return this.start;
    }

    private void computeDeltas() {
        this.deltaX = this.end.getX() - this.start.getX();
        this.deltaY = this.end.getY() - this.start.getY();
        this.deltaZ = this.end.getZ() - this.start.getZ();
    }

    List<Vector> samplePoints(int n) {
        int[] guardState = EntityVisibility.getGuardState();
        ArrayList<Vector> arrayList = new ArrayList<Vector>();
        double d = this.getDeltaX() / n;
        double d2 = this.getDeltaY() / n;
        double d3 = this.getDeltaZ() / n;
        int n3 = 0;
        while (n3 <= n) {
            double d4 = d * n3;
            double d5 = d2 * n3;
            double d6 = d3 * n3;
            if (guardState == null) {
                return arrayList;
            }
            arrayList.add(new Vector(this.start.getX() + d4, this.start.getY() + d5, this.start.getZ() + d6));
            ++n3;
            if (guardState != null) continue;
            if (guard) {
                throw null;
            }
            break;
        }
        return arrayList;
    }
}
