package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's banner loader, an ad service that is not rebuilt here. The container
 * stays empty; no ad is shown.
 */
public class BannerAdLoader {

    public static void loadBanner(Activity activity, FrameLayout container) {
    }
}
