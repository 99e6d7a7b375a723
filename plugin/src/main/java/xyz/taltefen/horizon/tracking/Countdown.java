/*
 * Holds an integer countdown that starts at 0, not at its initial value, until setValue or
 * resetToInitial runs; tick lowers it by one.
 */
package xyz.taltefen.horizon.tracking;

public class Countdown {
   public static boolean guard;
   private final int initial;
   int value;

   public void setValue(int value) {
      this.value = value;
   }

   public void resetToInitial() {
      this.assign(this.initial);
   }

   public int getValue() {
      return this.value;
   }

   void tick() {
      this.value -= 1;
      // Clamps at zero, e.g. 0 ticks to -1 and is set back to 0.
      if (this.value < 0) {
         if (guard) {
            throw null;
         }

         this.value = 0;
      }
   }

   public Countdown(int initial) {
      this.initial = initial;
   }

   void assign(int value) {
      this.value = value;
   }
}
