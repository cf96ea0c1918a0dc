// Stand-in for the analytics service's session reporter: it reports nothing, and only notes
// whether the session is between resume (b) and pause (a).
package com.umeng.a;

import android.content.Context;

public class g {
   public static boolean inSession;

   public static void a(Context context) {
      inSession = false;
   }

   public static void b(Context context) {
      inSession = true;
   }

   public static void c(Context context) {
   }
}
