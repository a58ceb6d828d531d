package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's start-up, an ad service that is not rebuilt here. It only takes the
 * call that the app makes; no ad is shown.
 */
public class AppInitializer {

    public static void init(Context context, String appId) {
    }
}
