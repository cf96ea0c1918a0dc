// Stand-in for the online settings service: no server is asked; a setting reads the app's own
// shared preferences, and answers the caller's default when it was never stored.
package com.whatsinsapps;

import android.content.Context;
import android.content.SharedPreferences;

public class b {
   private final SharedPreferences preferences;

   private b(Context context) {
      this.preferences = context.getSharedPreferences("whatsinsapps", Context.MODE_PRIVATE);
   }

   public static void a(String key, String id, Context context) {
   }

   public static b a(Context context) {
      return new b(context);
   }

   public String a(String key, String defaultValue) {
      return this.preferences.getString(key, defaultValue);
   }
}
