package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's start-up settings, an ad service that is not rebuilt here. It only
 * takes the calls that the app makes.
 */
public class StartupConfig {

    public StartupConfig(Context context) {
    }

    public void setVariant(String variant) {
    }
}
