/*
 * Click handler for the exit dialog's negative button. It does nothing, so the button only closes
 * the dialog.
 */
package com.FenveVo.planeIns;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
   final MainActivity activity;

   DialogCancelListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
