/*
 * Bundles six countdowns, each with its own initial value (jump 12, horizontal 15, speed 3, flight
 * 3, vertical 5, fall 15), and hands each one out through a getter so callers can read, set or
 * reset it separately. tickAll lowers all six by one in a single call, and each stays at zero once
 * expired until something sets it again.
 */
package xyz.taltefen.horizon.tracking;

import xyz.taltefen.horizon.event.EventCounter;

public class CountdownGroup {
   public static boolean debugFlag;
   private final Countdown vertical;
   private final Countdown fall;
   private final Countdown jump;
   private final Countdown horizontal;
   private final Countdown flight;
   private final Countdown speed;

   public Countdown getHorizontal() {
      return this.horizontal;
   }

   /**
    * The order of these ticks does not change any result, since each countdown only changes its
    * own value.
    */
   public void tickAll() {
      this.jump.tick();
      this.horizontal.tick();
      this.speed.tick();
      this.flight.tick();
      this.vertical.tick();
      this.fall.tick();
   }

   public Countdown getFlight() {
      return this.flight;
   }

   public Countdown getJump() {
      return this.jump;
   }

   public CountdownGroup() {
      int flowState = TimestampArray.instances;
      this.jump = new Countdown(12);
      this.horizontal = new Countdown(15);
      this.speed = new Countdown(3);
      this.flight = new Countdown(3);
      this.vertical = new Countdown(5);
      this.fall = new Countdown(15);
      if (EventCounter.instances != 0) {
         flowState++;
         TimestampArray.instances = flowState;
      }
   }

   public Countdown getVertical() {
      return this.vertical;
   }

   public Countdown getFall() {
      return this.fall;
   }

   public Countdown getSpeed() {
      return this.speed;
   }
}
