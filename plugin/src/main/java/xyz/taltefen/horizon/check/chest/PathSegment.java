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
        double d4 = yaw * -1.0;
        double d5 = pitch * -1.0;
        double d6 = Math.sin(Math.toRadians(d5));
        double d7 = Math.sin(Math.toRadians(d4)) * Math.cos(Math.toRadians(d5));
        double d8 = Math.cos(Math.toRadians(d4)) * Math.cos(Math.toRadians(d5));
        double d9 = start.getY() + d6 * length;
        double d10 = start.getX() + d7 * length;
        double d11 = start.getZ() + d8 * length;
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

    List<Vector> sampleBySpacing(double spacing) {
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

    List<Vector> samplePoints(int count) {
        int[] guardState = EntityVisibility.getGuardState();
        ArrayList<Vector> arrayList = new ArrayList<Vector>();
        double d = this.getDeltaX() / count;
        double d2 = this.getDeltaY() / count;
        double d3 = this.getDeltaZ() / count;
        int n3 = 0;
        while (n3 <= count) {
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
