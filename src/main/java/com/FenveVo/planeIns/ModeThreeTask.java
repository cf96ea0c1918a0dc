/*
 * Background task from startModeThree: runs updateGameLoop for state 3, then clears the activity's
 * busy flag.
 */
package com.FenveVo.planeIns;

class ModeThreeTask implements Runnable {
   final MainActivity activity;

   ModeThreeTask(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.updateGameLoop();
      this.activity.busy = false;
   }
}
