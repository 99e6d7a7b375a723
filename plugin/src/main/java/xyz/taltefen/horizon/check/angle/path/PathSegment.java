/*
 * Holds two doubles tied to an AngleTracker, set once in the constructor and never reassigned. The
 * static getFirst and getSecond methods expose the private values to other code in this package,
 * and the package-visible constructor delegates to the private one.
 */
package xyz.taltefen.horizon.check.angle.path;

class PathSegment {
   private double second;
   private double first;
   public static boolean flag;
   final AngleTracker owner;

   private double getSecond() {
      return this.second;
   }

   static double getSecond(PathSegment segment) {
      return segment.getSecond();
   }

   private double getFirst() {
      return this.first;
   }

   private PathSegment(AngleTracker owner, double first, double second) {
      super();
      this.owner = owner;
      this.first = first;
      this.second = second;
   }

   PathSegment(AngleTracker owner, double first, double second, SegmentAccess access) {
      this(owner, first, second);
   }

   static double getFirst(PathSegment segment) {
      return segment.getFirst();
   }
}
