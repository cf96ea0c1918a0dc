// Stand-in for the ad service's SDK entry point, which can't be had here: init only records the
// keys; no ad network is reached.
package com.wandoujia.ads.sdk;

import android.content.Context;

public class Ads {
   public static String appId;

   public static void init(Context context, String appId, String secretKey) {
      Ads.appId = appId;
   }
}
