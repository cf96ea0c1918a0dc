// Stand-in for the ad service's interstitial ad: it loads nothing and shows nothing, and counts
// the show calls so that a test can see whether the game asked for one.
package com.wandoujia.ads.sdk;

import android.app.Activity;

public class InterstitialAd {
   public final String tagId;
   public boolean loaded;
   public int shown;

   public InterstitialAd(Activity activity, String tagId) {
      this.tagId = tagId;
   }

   public void load() {
      this.loaded = true;
   }

   public void show() {
      this.shown++;
   }
}
