/*
 * Tests the launcher flow and the start screen under Robolectric with a paused main looper, where
 * delayed work runs only as time is advanced. The splash screen must be the launch target, open
 * Start_Activity once five seconds have passed and finish itself, and open nothing after Back and
 * destruction. On the start screen the buttons must open home, share and rate, and Back must ask
 * in a dialog before finishing.
 */
package com.norlelor.voicetranslateforwhatsapp;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.norlelor.voicetranslateforwhatsapp.activity.MainActivity;
import com.norlelor.voicetranslateforwhatsapp.activity.Splash_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Start_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensStartScreenAfterFiveSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Activity.class.getName(), launch.getComponent().getClassName());
        // The clock is read before setup, so the delay is measured from creation.
        long created = SystemClock.uptimeMillis();
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).setup().get();

        // The looper runs to one millisecond before the five-second mark and must start nothing;
        // the next 100 ms cross it. Created at 1000, the looper runs to 5999, then to 6099.
        ShadowLooper.idleMainLooper(created + 4999 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
        // These views must be visible on screen, not merely present in the layout.
        for (int id : new int[]{R.id.cotainera, R.id.linear_start, R.id.linear_share, R.id.linear_rate}) {
            assertTrue(start.findViewById(id).isShown());
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        // After Back and full destruction, six seconds of looper time pass the five-second mark,
        // so a delayed start still pending would show up as a started intent.
        ActivityController<Splash_Activity> splash = Robolectric.buildActivity(Splash_Activity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6000, MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void startScreenOpensHomeSharesRatesAndAsksBeforeExit() {
        // Built without an intent, so the screen is tested on its own.
        Start_Activity start = Robolectric.buildActivity(Start_Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);

        start.findViewById(R.id.linear_start).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.linear_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, as AppShareRate.shareText builds
        // it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norlelor.voicetranslateforwhatsapp",
                send.getStringExtra(Intent.EXTRA_TEXT));

        start.findViewById(R.id.linear_rate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page for this package through the market scheme.
        assertEquals(Uri.parse("market://details?id=com.norlelor.voicetranslateforwhatsapp"), rate.getData());

        start.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No closes the dialog and keeps the screen; a second Back shows a new dialog, whose Yes
        // finishes it.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(start.isFinishing());
    }
}
