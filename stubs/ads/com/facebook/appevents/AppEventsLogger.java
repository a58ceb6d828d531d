package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the ad-measurement SDK's event logger, an ad service that is not rebuilt here. It
 * only takes the call that the app makes and records nothing.
 */
public class AppEventsLogger {

    /**
     * Records nothing, unlike the real SDK, which logs an app activation.
     */
    public static void activateApp(Application application) {
    }
}
