package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.FileReader;

import mobi.garrelio.avi.engine.TDGameEngine;

/**
 * Static holder for runtime game configuration flags.
 *
 * <p>Loaded by {@link #loadSettings()}; the {@code setXxx()} methods
 * persist their value to {@link TDGameEngine#activity}'s preferences.
 */
public final class GameSettings {

    // ------------------------------------------------------------------
    //  camera / graphics / audio flags
    // ------------------------------------------------------------------

    public static float cameraSpeed = 0.03F;

    /** Whether high-quality graphics are active. */
    public static boolean graphicsHigh = true;

    /** Whether the main-menu animation is enabled. */
    public static boolean mainMenuAnimation = true;

    /** 150 with high graphics, 75 otherwise. */
    public static int maxParticles = 150;

    /** 10 with high graphics, 5 otherwise. */
    public static int maxEffects = 10;

    /** Whether sound is enabled. */
    public static boolean soundEnabled = true;

    // ------------------------------------------------------------------
    //  asset-path segments  (used via concatenation)
    // ------------------------------------------------------------------

    /** Style segment in the asset path (default: "standard"). */
    public static String styleName = "standard";

    /** Quality segment in the asset path (default: "medium"). */
    public static String qualityName = "medium";

    // ------------------------------------------------------------------
    //  misc flags
    // ------------------------------------------------------------------

    public static boolean debugMode = false;

    /** Identifiers accepted by {@link #isValidLevel(String)}. */
    public static String[] mapIds = { "1", "2", "3", "4", "5" };

    /** Whether the default-mode record is shown. */
    public static boolean showDefaultModeRecord = true;

    /** Map display option. */
    public static int showMapOption = 0;

    public static String lastMap = "";

    // ------------------------------------------------------------------
    //  device-capability flags
    // ------------------------------------------------------------------

    /** Default for {@link #supportC2dm}; set for the full package or a Chinese SIM. */
    public static boolean c2dmAvailable;

    /** The "supportC2dm-config" preference. */
    public static boolean supportC2dm;

    /** Set for the full package or a Chinese SIM. */
    public static boolean fullVersion;

    /** PackageInfo.versionCode. */
    public static int versionCode;

    /** PackageInfo.versionName. */
    public static String versionName;

    /** Package name of the application. */
    public static String packageName;

    /** Set for the GT-I9100 and GT-I9103 devices; turns sound off. */
    public static boolean isLowEndDevice;

    /** Whether the CPU max-frequency is below 1 GHz. */
    public static boolean isSlowCpu;

    /** Android {@code Build.VERSION.SDK_INT}. */
    public static int sdkVersion;

    // ------------------------------------------------------------------
    //  helpers
    // ------------------------------------------------------------------

    /**
     * Returns the asset directory for the current look & feel —
     * i.e. {@code "gfx/<style>/<quality>/"}.
     */
    public static String getImagePath() {
        // With the defaults this gives "gfx/standard/medium/".
        return "gfx/" + styleName + "/" + qualityName + "/";
    }

    /**
     * Returns the map asset directory —
     * i.e. {@code "gfx/<style>/<quality>/map"}.
     */
    public static String getMapPath() {
        // Unlike getImagePath(), this has no trailing slash.
        return "gfx/" + styleName + "/" + qualityName + "/map";
    }

    /** Returns {@code true} if the supplied identifier is in {@link #mapIds}. */
    public static boolean isValidLevel(String pLevelId) {
        // A null id never matches, because equals(null) is false.
        boolean found = false;
        for (String id : mapIds) {
            if (id.equals(pLevelId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // ------------------------------------------------------------------
    //  setters  (persist to shared-preferences)
    // ------------------------------------------------------------------

    public static void setGraphicsQuality(boolean high) {
        // The limits are halved for low graphics: 150 to 75 and 10 to 5.
        GameSettings.graphicsHigh = high;
        if (high) {
            maxParticles = 150;
            maxEffects = 10;
        } else {
            maxParticles = 75;
            maxEffects = 5;
        }
        SharedPreferences.Editor editor = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("graphics-config", high);
        // commit() writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public static void setSoundEnabled(boolean enabled) {
        GameSettings.soundEnabled = enabled;
        SharedPreferences.Editor editor = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("sound-config", enabled);
        editor.commit();
    }

    public static void setMapOption(int option) {
        GameSettings.showMapOption = option;
        SharedPreferences.Editor editor = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("showMapOption-config", option);
        editor.commit();
    }

    public static void setShowDefaultModeRecord(boolean show) {
        GameSettings.showDefaultModeRecord = show;
        SharedPreferences.Editor editor = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("showDefaultModeRecord-config", show);
        editor.commit();
    }

    public static void setMainMenuAnimation(boolean enabled) {
        GameSettings.mainMenuAnimation = enabled;
        SharedPreferences.Editor editor = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("mainMenuAnimation-config", mainMenuAnimation);
        editor.commit();
    }

    public static void setC2dmSupported(boolean supported) {
        GameSettings.supportC2dm = supported;
        SharedPreferences.Editor editor = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("supportC2dm-config", supported);
        editor.commit();
    }

    /**
     * Loads all saved settings from the Android shared-preferences store
     * and applies platform heuristics (CPU frequency, device list).
     */
    public static void loadSettings() {
        sdkVersion = Build.VERSION.SDK_INT;

        SharedPreferences prefs = TDGameEngine.activity
                .getPreferences(Context.MODE_PRIVATE);

        soundEnabled = prefs.getBoolean("sound-config", true);
        // Goes through the setter so that the particle and effect limits follow the stored value.
        // This also writes the value back.
        setGraphicsQuality(prefs.getBoolean("graphics-config", true));
        mainMenuAnimation = prefs.getBoolean("mainMenuAnimation-config", true);
        // The default comes from c2dmAvailable, so it only reflects the build variant if
        // initEnvironment() ran before this.
        supportC2dm = prefs.getBoolean("supportC2dm-config", c2dmAvailable);
        showDefaultModeRecord = prefs.getBoolean("showDefaultModeRecord-config", true);
        showMapOption = prefs.getInt("showMapOption-config", 0);

        // low-end device list
        if ("GT-I9100".equalsIgnoreCase(Build.DEVICE)
                || "GT-I9103".equalsIgnoreCase(Build.DEVICE)) {
            isLowEndDevice = true;
        }
        // On the listed devices sound is forced off, and line 632 persists that, overwriting the
        // stored choice.
        if (isLowEndDevice) {
            soundEnabled = false;
        }
        setSoundEnabled(soundEnabled);

        // CPU frequency check
        try {
            StringBuffer s = new StringBuffer();
            FileReader in = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            char[] b = new char[100];
            int n;
            do {
                n = in.read(b);
                if (n > 0) {
                    s.append(b, 0, n);
                }
            } while (n != -1);
            StreamUtil.close(in);

            long maxFreq = Long.valueOf(s.toString().trim()).longValue();
            // The sysfs value is in kHz, so 1000000 means 1 GHz.
            if (maxFreq < 1000000L) {
                // Low graphics are forced only on the first launch of a slow device, so the user
                // can turn them back on later. The menu animation is turned off on every launch.
                if (prefs.getBoolean("is_first_launch", true)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("is_first_launch", false);
                    editor.commit();
                    setGraphicsQuality(false);
                }
                isSlowCpu = true;
                setMainMenuAnimation(false);
            }
        } catch (Exception ex) {
            // Any failure, such as a missing file or unparsable text, leaves isSlowCpu false and
            // the settings unchanged.
            Log.e("ApplicationEnvironment", "read cpu freq fail", ex);
        }
    }
}
