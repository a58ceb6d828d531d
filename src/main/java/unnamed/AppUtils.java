/*
 * Static entry points for the screens: starting the ad library with APP_ID, preloading ads per
 * activity, finishing on Back, and opening the private settings store into the static field that
 * Preference copies.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad ids, the per-screen ad set-up, back handling and the settings store that Preference reads.
 */
public class AppUtils {
    // Placeholders: the ad SDK is a stand-in here (stubs/ads).
    public static final String APP_ID = "app-id";
    public static final String BANNER_ID = "banner-id";
    public static final String TEST_DEVICE_ID = "test-device-id";

    /**
     * Opened by loadSettings, read by Preference.
     */
    public static SharedPreferences settings;

    public static void initialize(Context context) {
        AppInitializer.init(context, APP_ID);
    }

    public static void configure(Activity activity) {
        AdManager.preload(activity);
    }

    public static void handleBackPress(Activity activity) {
        activity.finish();
    }

    public static void loadSettings(Context context) {
        // Uses the application context, so the store is not tied to the screen or service that
        // opened it; repeated calls reassign the same named store.
        settings = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
