/*
 * Drives MyAccessibilityService with made-up accessibility events from the com.whatsapp package
 * and checks three things: the mic overlay it adds through the window manager, the
 * Transparent_Activity screen that the mic starts, and the text that finally reaches the message
 * box. Each test builds an editable node whose ACTION_SET_TEXT calls are recorded in setTexts and
 * sends a focus or click event for it. It then calls dictate, which taps the mic, answers the
 * speech request and waits for the screen to finish. Preference settings decide whether the
 * overlay appears and whether the words are translated.
 */
package com.norlelor.voicetranslateforwhatsapp;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.norlelor.voicetranslateforwhatsapp.activity.Transparent_Activity;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;
import com.norlelor.voicetranslateforwhatsapp.service.MyAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.TranslateServer;

/** Voice input into WhatsApp's message box through the accessibility service. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppVoiceTest {
    /**
     * Texts passed to ACTION_SET_TEXT on nodes from messageBox, in call order; JUnit makes a new
     * instance per test, so runs don't share them.
     */
    private final List<CharSequence> setTexts = new ArrayList<>();

    @Test
    public void typingModePutsTheRecognizedWordsIntoTheMessageBox() throws Exception {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        new Preference().setTranslateTyping("typing");
        AccessibilityNodeInfo messageBox = messageBox();

        // The feature is still off, so focusing the box must add no overlay.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, "com.whatsapp", messageBox));
        assertTrue(overlays(service).isEmpty());

        new Preference().setFeatureOn(true);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, "com.whatsapp", messageBox));
        // Dictation alone writes nothing; the words reach the box only on a later
        // TYPE_WINDOW_STATE_CHANGED event from com.whatsapp.
        View mic = dictate(service, Activity.RESULT_OK, "good morning friend");
        assertTrue(setTexts.isEmpty());
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", null));
        assertEquals(Arrays.asList("good morning friend"), setTexts);
        // Once delivered, the saved text is cleared, so a repeat window change sets nothing more
        // and the list stays at one entry.
        assertEquals("", new Preference().getText());

        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", null));
        assertEquals(1, setTexts.size());
        // A window change from another package must remove the mic overlay.
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.launcher", null));
        assertFalse(overlays(service).contains(mic));
    }

    @Test
    public void translateModePutsTheTranslationIntoTheMessageBox() throws Exception {
        // Serves translations on the loopback address for this test only; stopping it in finally
        // frees the port even when an assertion fails.
        TranslateServer server = new TranslateServer("target/translate.p12", "changeit");
        try {
            MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
            new Preference().setFeatureOn(true);
            new Preference().setLanguageTwo("German (Germany)", "de-DE");
            // A click on the box, not only focus, must also bring up the overlay.
            service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.whatsapp", messageBox()));
            dictate(service, Activity.RESULT_OK, "good morning friend. see you");
            service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.whatsapp", null));
            // The server splits "good morning friend. see you" after ". " and prefixes each part
            // with the tl it received, so the service must have sent "de" for de-DE; the parts
            // joined give this single text.
            assertEquals(Arrays.asList("[de] good morning friend. [de] see you"), setTexts);
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelledOrFailedVoiceInputClosesTheInvisibleScreen() throws Exception {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        new Preference().setFeatureOn(true);
        service.onAccessibilityEvent(event(AccessibilityEvent.TYPE_VIEW_FOCUSED, "com.whatsapp", messageBox()));
        // A cancelled result must close the screen without writing anything; dictate checks that
        // the screen finishes.
        dictate(service, Activity.RESULT_CANCELED, "good morning");
        // The OK dictation runs while the socket from stalledServer is open, and
        // try-with-resources closes it afterwards; this failed input must still close the screen
        // and leave the saved text empty.
        try (ServerSocket stalled = TranslateScreensTest.stalledServer()) {
            dictate(service, Activity.RESULT_OK, "good morning");
        }
        assertEquals("", new Preference().getText());

        // With checkActivities(true), starting an activity that the manifest can't resolve throws,
        // so the mic's intent must name a declared activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        overlays(service).get(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Here the screen must already be finishing right after setup, before any recognizer
        // result arrives.
        assertTrue(Robolectric.buildActivity(Transparent_Activity.class, started).setup().get().isFinishing());
    }

    /** Taps the mic; the recognizer in Transparent_Activity answers, and the screen closes. */
    private static View dictate(MyAccessibilityService service, int resultCode, String words) throws InterruptedException {
        List<View> overlays = overlays(service);
        // Exactly one overlay must exist; with more, index 0 might not be the mic.
        assertEquals(1, overlays.size());
        View mic = overlays.get(0);
        mic.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Transparent_Activity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the mic started, so its extras reach the activity as they would on
        // a device.
        ActivityController<Transparent_Activity> screen = Robolectric.buildActivity(Transparent_Activity.class, started).setup();
        Transparent_Activity activity = screen.get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        // The speech request is in en-US, even in translate mode.
        assertEquals("en-US", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        long start = System.nanoTime();
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
        // receiveResult must return within one second (1_000_000_000 ns), so the result handler
        // must not block on the translation request.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        // A screen that is still open is waiting for a translation reply; awaitReply waits for it
        // before the looper is idled.
        if (!activity.isFinishing()) {
            TranslateScreensTest.awaitReply();
        }
        // Runs main-looper tasks queued within 1000 ms of its clock, so work posted back after the
        // reply runs before the finishing check.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertTrue(activity.isFinishing());
        // Ends the screen's lifecycle so the next dictate call starts from a fresh activity.
        screen.pause().stop().destroy();
        return mic;
    }

    /**
     * An editable com.whatsapp node at (0,1700)-(900,1800); its listener records ACTION_SET_TEXT
     * text and reports every action as done.
     */
    private AccessibilityNodeInfo messageBox() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName("com.whatsapp");
        node.setEditable(true);
        node.setBoundsInScreen(new Rect(0, 1700, 900, 1800));
        shadowOf(node).setOnPerformActionListener((action, arguments) -> {
            if (action == AccessibilityNodeInfo.ACTION_SET_TEXT) {
                setTexts.add(arguments.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
            }
            return true;
        });
        return node;
    }

    /**
     * The source node is set through the Robolectric shadow because the public setter takes a
     * View; a null source leaves the event without one.
     */
    private static AccessibilityEvent event(int type, String packageName, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    /**
     * Views the service has added to its window manager, which here are only its overlays.
     */
    private static List<View> overlays(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }
}
