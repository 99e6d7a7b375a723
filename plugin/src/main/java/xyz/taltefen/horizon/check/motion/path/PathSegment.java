/*
 * Models a straight 3D segment from an origin to an end point, owned by a PathTracer. Both
 * constructors store the endpoints and cache the per-axis differences through computeDeltas, the
 * second deriving the end point from yaw, pitch and a distance. The interpolate methods then use
 * those cached differences to produce evenly spaced points along the segment.
 */
package xyz.taltefen.horizon.check.motion.path;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.util.Vector;

import xyz.taltefen.horizon.event.Event;

class PathSegment {
   private double dz;
   private Vector point;
   private double dy;
   final PathTracer owner;
   private double dx;
   private Vector origin;
   public static boolean flag;

   PathSegment(PathTracer owner, Vector origin, Vector point) {
      this.owner = owner;
      this.origin = origin;
      this.point = point;
      this.computeDeltas();
   }

   /**
    * Must run after origin and point are set; the differences are cached here, so getDx, getDy,
    * getDz and interpolate all reflect the endpoints as of construction.
    */
   private void computeDeltas() {
      this.dx = this.point.getX() - this.origin.getX();
      this.dy = this.point.getY() - this.origin.getY();
      this.dz = this.point.getZ() - this.origin.getZ();
   }

   Vector point() {
      return this.point;
   }

   double getDz() {
      return this.dz;
   }

   double getDy() {
      return this.dy;
   }

   PathSegment(PathTracer owner, Vector origin, double yaw, double pitch, double distance) {
      Event[] events = PathTracer.getEvents();
      this.owner = owner;
      this.origin = origin;
      // Direction from the negated yaw and pitch, scaled by the distance
      double negYaw = yaw * -1.0D;
      double negPitch = pitch * -1.0D;
      // With yaw 0 and pitch 0, dirX is 0, dirZ is 1 and sinPitch is 0, so the point lies distance
      // along +Z. Yaw 90 gives dirX -1, moving toward -X, and positive pitch makes sinPitch
      // negative, lowering Y. The horizontal parts are scaled by cos(pitch), so the direction has
      // unit length.
      double sinPitch = Math.sin(Math.toRadians(negPitch));
      double dirX = Math.sin(Math.toRadians(negYaw)) * Math.cos(Math.toRadians(negPitch));
      double dirZ = Math.cos(Math.toRadians(negYaw)) * Math.cos(Math.toRadians(negPitch));
      double y = origin.getY() + sinPitch * distance;
      double x = origin.getX() + dirX * distance;
      double z = origin.getZ() + dirZ * distance;
      this.point = new Vector(x, y, z);
      this.computeDeltas();
      if(events == null) {
         Event.setKeys(new String[-133409244 ^ -133409243]);
      }

   }

   double getDx() {
      return this.dx;
   }

   Vector origin() {
      return this.origin;
   }

   List<Vector> interpolate(double spacing) {
      // The step count is length divided by spacing, truncated and held at a minimum of 1. For
      // example, length 5 with spacing 2 gives 2 steps (3 points), and spacing above the length
      // still gives 1 step.
      return this.interpolate(Math.max(1, (int)((double)this.origin.distance(this.point) / spacing)));
   }

   List<Vector> interpolate(int steps) {
      Event[] events = PathTracer.getEvents();
      List<Vector> points = new ArrayList<>();
      // Each point is the origin plus index times these per-step deltas; dx 4 with 2 steps gives x
      // offsets 0, 2 and 4.
      double stepX = this.getDx() / (double)steps;
      double stepY = this.getDy() / (double)steps;
      double stepZ = this.getDz() / (double)steps;
      int index = 0;

      // Uses <= so both the origin (index 0) and the end point (index steps) are added.
      while(index <= steps) {
         double offsetX = stepX * (double)index;
         double offsetY = stepY * (double)index;
         double offsetZ = stepZ * (double)index;
         if(events == null) {
            return points;
         }

         points.add(new Vector(this.origin.getX() + offsetX, this.origin.getY() + offsetY, this.origin.getZ() + offsetZ));
         index++;
         if(events != null) {
            continue;
         }

         if(flag) {
            throw null;
         }

         break;
      }

      return points;
   }
}
