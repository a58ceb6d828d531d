package com.facebook.ads;

/**
 * Stand-in for the ad SDK's settings, which are an ad service and are not rebuilt here. It only
 * takes the call that the app makes; no ad is shown.
 */
public class AdSettings {

    /**
     * Does nothing, unlike the real SDK, which marks this device as a test device.
     */
    public static void addTestDevice(String deviceId) {
    }
}
