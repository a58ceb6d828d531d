package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad manager, an ad service that is not rebuilt here. It only takes the
 * calls that the app makes; no ad is loaded or shown.
 */
public class AdManager {

    public static void setup(String bannerId) {
    }

    public static void preload(Context context) {
    }
}
