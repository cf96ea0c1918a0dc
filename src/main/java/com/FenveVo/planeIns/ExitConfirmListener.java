/*
 * Positive-button handler of showExitDialog; it ends the process with System.exit.
 */
package com.FenveVo.planeIns;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
      System.exit(0);
   }
}
