/*
 * Keeps a boolean under the key "openfeint-status" in the activity's private preferences and
 * mirrors it in openfeintEnabled. Loading defaults to false, and saving commits the preference
 * before updating the field.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import mobi.garrelio.avi.engine.TDGameEngine;

public final class OpenfeintStatus {
   public static Boolean openfeintEnabledBoxed;
   public static boolean openfeintEnabled = false;

   public static void loadOpenfeintStatus() {
      openfeintEnabled = TDGameEngine.activity.getPreferences(Context.MODE_PRIVATE).getBoolean("openfeint-status", false);
   }

   public static void saveOpenfeintStatus(boolean enabled) {
      SharedPreferences.Editor editor;
      (editor = TDGameEngine.activity.getPreferences(Context.MODE_PRIVATE).edit()).putBoolean("openfeint-status", enabled);
      editor.commit();
      openfeintEnabled = enabled;
   }
}
