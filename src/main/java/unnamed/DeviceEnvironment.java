package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

/**
 * One-time device / runtime environment detection.
 *
 * <p>All fields are <em>public</em> and non-final so that they can be set once
 * during {@link #initEnvironment(android.app.Activity)} and then read freely
 * throughout the application.
 */
public final class DeviceEnvironment {

    /** Language code ("zh", "en", ...). */
    public static String language = "en";

    /** Screen width in pixels (shorter side). */
    public static int screenWidthRaw;

    /** Screen height in pixels (longer side). */
    public static int screenHeightRaw;

    /** Logical screen width (480 or 600). */
    public static int logicalWidth;

    /** Logical screen height (800 or 1000). */
    public static int logicalHeight;

    /** Country code from the SIM card. */
    public static String simCountry;

    /** Screen width divided by the logical width. */
    public static float scaleX;

    /** Screen height divided by the logical height. */
    public static float scaleY;

    /** Whether the locale language is not Chinese. */
    public static boolean isOverseas;

    /** Whether the large logical size and "large" assets are used. */
    public static boolean isLargeScreen;

    /**
     * Detects and caches all device properties.  Safe to call multiple times
     * (subsequent calls are no-ops).
     *
     * @param activity the foreground activity providing context and window
     */
    public static void initEnvironment(Activity activity) {
        // screenWidthRaw is set only at the end, so a call that throws before then runs detection
        // again next time.
        if (screenWidthRaw == 0) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = tm.getSimCountryIso();

            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
                GameSettings.packageName = activity.getPackageName();
                GameSettings.versionCode = info.versionCode;
                GameSettings.versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("ApplicationEnvironment", "can't get versioncode.", e);
            }

            // determine build variant
            int version;
            // The full package and a Chinese SIM both enable C2DM and the full version. Only the
            // Chinese SIM case gives version 0, which rules out the large layout.
            if (GameSettings.packageName.equals("mobi.garrelio.avi.full")) {
                GameSettings.c2dmAvailable = true;
                GameSettings.fullVersion = true;
                version = 1;
            } else if (simCountry != null && simCountry.equalsIgnoreCase("cn")) {
                GameSettings.c2dmAvailable = true;
                GameSettings.fullVersion = true;
                version = 0;
            } else {
                version = 1;
            }

            // language detection
            String lang = activity.getResources().getConfiguration().locale.getLanguage();
            // Every non-Chinese locale keeps the "en" default.
            if ("zh".equals(lang)) {
                language = lang;
                isOverseas = false;
            } else {
                isOverseas = true;
            }

            // screen metrics, normalised to portrait
            Display display = activity.getWindowManager().getDefaultDisplay();
            int sw = display.getWidth();
            int sh = display.getHeight();
            int w, h;
            // Width and height are swapped when the display is landscape, so w is always the
            // shorter side.
            if (sw > sh) {
                w = display.getHeight();
                h = display.getWidth();
            } else {
                w = sw;
                h = sh;
            }

            // For example, 540x960 qualifies, but 480x854 does not.
            if (h > 854 && w > 480 && version != 0) {
                isLargeScreen = true;
                GameSettings.qualityName = "large";
            }

            if (isLargeScreen) {
                logicalHeight = 1000;
                logicalWidth = 600;
            } else {
                logicalHeight = 800;
                logicalWidth = 480;
            }

            scaleX = (float) w / logicalWidth;
            scaleY = (float) h / logicalHeight;
            screenWidthRaw = w;
            screenHeightRaw = h;
        }
    }
}
