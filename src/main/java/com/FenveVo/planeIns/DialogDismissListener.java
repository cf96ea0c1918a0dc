/*
 * Click handler that does nothing, so its button only closes the dialog.
 */
package com.FenveVo.planeIns;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
