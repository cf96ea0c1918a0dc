/*
 * Handles messages on the looper that was bound when the activity created it. what 0 shows a short
 * toast on the game view's context, and what 1 shows the interstitial ad and then the exit dialog.
 * Other values are ignored.
 */
package com.FenveVo.planeIns;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.game.engine.GameUtils;

class MessageHandler extends Handler {
   final MainActivity activity;

   MessageHandler(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 0:
         Toast.makeText(GameUtils.view.getContext(), "金币不足", Toast.LENGTH_SHORT).show();
         break;
      case 1:
         MainActivity.showInterstitialAd();
         MainActivity.showExitDialog();
         break;
      default:
         break;
      }

   }
}
