/*
 * Positive-button handler of the dialog built in onCreateDialog. Clicking it ends the whole
 * process through System.exit.
 */
package com.FenveVo.planeIns;

import android.content.DialogInterface;

class DialogExitListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   DialogExitListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      System.exit(0);
   }
}
