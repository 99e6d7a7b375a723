/*
 * Stores a fixed number of millisecond timestamps in indexed slots, using the array it is given
 * directly; subclasses choose the slot count. An index outside the array throws
 * ArrayIndexOutOfBoundsException.
 */
package xyz.taltefen.horizon.tracking;

public abstract class TimestampArray {
   public static int instances;
   public static boolean trapGuard;
   private final long[] timestamps;

   public void setTimeNow(int index) {
      this.timestamps[index] = System.currentTimeMillis();
   }

   public long getTimestamp(int index) {
      return this.timestamps[index];
   }

   public long getElapsed(int index) {
      return System.currentTimeMillis() - this.timestamps[index];
   }

   public TimestampArray(long... initialTimes) {
      this.timestamps = initialTimes;
   }

   public void reset(int index) {
      this.timestamps[index] = 0L;
   }

   /**
    * A reset slot reads as time since the epoch, so it returns false unless duration is at least
    * the current epoch milliseconds.
    */
   public boolean hasElapsedWithin(int index, long duration) {
      return this.getElapsed(index) <= duration;
   }
}
