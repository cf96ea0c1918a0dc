// Stand-in for the analytics service's update checker: it never asks a server for an update.
package com.umeng.update;

import android.content.Context;

public class c {
   public static boolean wifiOnly = true;

   public static void a(boolean wifiOnly) {
      c.wifiOnly = wifiOnly;
   }

   public static void a(Context context) {
   }
}
