package com.norlelor.voicetranslateforwhatsapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.norlelor.voicetranslateforwhatsapp.R;

import unnamed.AdManager;
import unnamed.AppInitializer;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.StartupConfig;

public class Splash_Activity extends BaseActivity {

    /**
     * Posts the splash delays to the main thread's looper; onDestroy removes what is still pending.
     */
    private final Handler handler = new Handler();

    public void scheduleSplash() {
        // Together with the 2000 ms delay in openStartActivity, Start_Activity opens about 3000 +
        // 2000 = 5000 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openStartActivity();
            }
        }, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // All setup runs before the delay is scheduled, so none of it waits on the splash timer.
        AppInitializer.init(this, AppUtils.APP_ID);
        AdManager.setup(AppUtils.BANNER_ID);
        AdManager.preload(this);
        AppEventsLogger.activateApp(getApplication());
        AdSettings.addTestDevice(AppUtils.TEST_DEVICE_ID);

        AppUtils.loadSettings(this);
        StartupConfig config = new StartupConfig(this);
        config.setVariant("Alternate");
        scheduleSplash();
    }


    public void openStartActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

               Intent intent =new Intent(Splash_Activity.this,Start_Activity.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so back from Start_Activity does
                // not return here.
                finish();

            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Back during the delay closes the splash, and the start screen must not open after that.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
