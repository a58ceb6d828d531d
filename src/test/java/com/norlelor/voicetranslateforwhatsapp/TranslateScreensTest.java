/*
 * Exercises the four text screens against TranslateServer, whose replies, as the assertions show,
 * mark each sentence with [fr]; language two is set to French before each test. Speech input is
 * faked by answering the recognizer intent. Each reply is awaited from the request thread, and
 * then the paused looper is advanced by the screens' 1000 ms display delay. Every screen's result
 * buttons are checked the same way. A stalled server must neither block the UI thread nor leave an
 * old translation on screen.
 */
package com.norlelor.voicetranslateforwhatsapp;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.norlelor.voicetranslateforwhatsapp.activity.Country_Info_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Dictionary_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Language_One_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Language_Two_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Translate_Activity;
import com.norlelor.voicetranslateforwhatsapp.activity.Voice_Typing_Activity;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import stub.TranslateServer;
import unnamed.AppUtils;

/** The Translate, Dictionary, Country Info and Voice Typing screens, against the translation stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TranslateScreensTest {
    private TranslateServer server;

    @Before
    public void startServer() throws Exception {
        // Started here, after Robolectric has set up the JVM's TLS; started earlier, every
        // connection would be reset.
        server = new TranslateServer("target/translate.p12", "changeit");
        // The store must be open before new Preference(). French makes every expected reply carry
        // the fr mark, and the speaker must use fr-FR.
        AppUtils.loadSettings(RuntimeEnvironment.getApplication());
        new Preference().setLanguageTwo("French (France)", "fr-FR");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void translateScreen() throws Exception {
        checkTextScreen(Translate_Activity.class);
    }

    @Test
    public void dictionaryScreen() throws Exception {
        checkTextScreen(Dictionary_Activity.class);
    }

    @Test
    public void countryInfoScreen() throws Exception {
        checkTextScreen(Country_Info_Activity.class);
    }

    @Test
    public void voiceTypingScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Voice_Typing_Activity.class).setup().get();
        // Voice Typing is driven through its own mic view instead of the translate button.
        speak(screen, R.id.linear_voice_typing, "see you tomorrow. bye");
        awaitReply();
        // awaitReply only waits until the reply is posted; showing it still needs the looper
        // advanced the full 1000 ms.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals("[fr] see you tomorrow. [fr] bye", text(screen, R.id.ed_translate_language));
        checkResultButtons(screen);
    }

    @Test
    public void stalledOrFailedRequestBlocksNothingAndShowsNoOldTranslation() throws Exception {
        for (Class<? extends Activity> screenClass : Arrays.asList(Translate_Activity.class,
                Dictionary_Activity.class, Country_Info_Activity.class, Voice_Typing_Activity.class)) {
            Activity screen = Robolectric.buildActivity(screenClass).setup().get();
            // A successful round comes first. Clearing afterwards means an empty box after the
            // stall shows that no translation, old or new, was displayed.
            request(screen, "good morning");
            awaitReply();
            ShadowLooper.idleMainLooper(1000, MILLISECONDS);
            assertEquals("[fr] good morning", text(screen, R.id.ed_translate_language));
            screen.findViewById(R.id.floating_clear).performClick();

            // The server is stopped so the stalled socket can take its port.
            server.stop();
            try (ServerSocket stalled = stalledServer()) {
                long start = System.nanoTime();
                request(screen, "good night");
                // The tap must return within a second, which shows the network call does not run
                // on the UI thread even though the server never answers.
                assertTrue(System.nanoTime() - start < 1_000_000_000L);
                awaitReply();
            }
            ShadowLooper.idleMainLooper(1000, MILLISECONDS);
            assertEquals("", text(screen, R.id.ed_translate_language));
            assertFalse(screen.isFinishing());
            // A fresh server for the next screen class in the loop.
            server = new TranslateServer("target/translate.p12", "changeit");
        }
    }

    /** Types the words and taps translate; on Voice Typing, says them. */
    private static void request(Activity screen, String words) {
        if (screen instanceof Voice_Typing_Activity) {
            speak(screen, R.id.linear_voice_typing, words);
        } else {
            ((EditText) screen.findViewById(R.id.ed_your_language)).setText(words);
            screen.findViewById(R.id.linear_translate).performClick();
        }
    }

    /** Takes connections on the translation host's port and never answers; closes after 2 s. */
    static ServerSocket stalledServer() throws IOException {
        // A backlog of 50 lets connections queue though accept is never called, so clients connect
        // but never get a byte back.
        ServerSocket socket = new ServerSocket(443, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Closing after 2 s ends the stall, so waiting clients see the connection drop.
                Thread.sleep(2000);
                socket.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        return socket;
    }

    /** Waits until the request's thread has posted its reply, which shows 1000 ms after that. */
    static void awaitReply() throws InterruptedException {
        // A reply posted now with the 1000 ms delay is scheduled at or after due, so the loop
        // polls the looper's last scheduled time until it reaches due, giving up after 1000 tries
        // of 10 ms.
        long due = SystemClock.uptimeMillis() + 1000;
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() < due; i++) {
            Thread.sleep(10);
        }
    }

    private void checkTextScreen(Class<? extends Activity> screenClass) throws Exception {
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        screen.findViewById(R.id.linear_translate).performClick();
        // An empty input box is rejected with a toast before any request is made.
        assertEquals("Required Text....!!!", ShadowToast.getTextOfLatestToast());

        request(screen, "good morning friend. see you");
        awaitReply();
        // 999 ms leaves the box empty and one more millisecond fills it, which pins the delay at
        // exactly 1000 ms.
        ShadowLooper.idleMainLooper(999, MILLISECONDS);
        assertEquals("", text(screen, R.id.ed_translate_language));
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals("[fr] good morning friend. [fr] see you", text(screen, R.id.ed_translate_language));

        speak(screen, R.id.linear_voice_translate, "how are you");
        // Recognized words land in the input box and are translated without another tap.
        assertEquals("how are you", text(screen, R.id.ed_your_language));
        awaitReply();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals("[fr] how are you", text(screen, R.id.ed_translate_language));

        // With activity checking on, no recognizer resolves, so the mic must show the
        // not-supported message instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.linear_voice_translate).performClick();
        assertEquals(screen.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        checkResultButtons(screen);
        // Clearing the result also empties the input box.
        assertEquals("", text(screen, R.id.ed_your_language));
    }

    /** The mic starts recognition in language one; the recognizer answers with the words. */
    private static void speak(Activity screen, int mic, String words) {
        screen.findViewById(mic).performClick();
        // Recognition must be started for a result, with request code 1000 and the language one
        // code, here the en-US default.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        assertEquals("en-US", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(1000, request.requestCode);
        // The result is handed straight to the screen as if the recognizer had answered with a
        // single match.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
    }

    /** Copy, speak, share, clear, the two language bars and Back. */
    private static void checkResultButtons(Activity screen) throws Exception {
        String translation = text(screen, R.id.ed_translate_language);
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.floating_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(translation, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.floating_speaker).performClick();
        // The engine may appear only after the click returns, so the latest shadow is polled in 50
        // ms steps for up to 5 s.
        TextToSpeech engine = null;
        for (int i = 0; i < 100 && (engine = ShadowTextToSpeech.getLastTextToSpeechInstance()) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(engine);
        ShadowTextToSpeech speech = shadowOf(engine);
        // Reporting SUCCESS by hand completes the engine's start, which releases any speech queued
        // before it.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int i = 0; i < 100 && speech.getLastSpokenText() == null; i++) {
            Thread.sleep(50);
        }
        // The spoken text is the translation with a leading newline, in the language two locale.
        assertEquals("\n" + translation, speech.getLastSpokenText());
        assertEquals(Locale.forLanguageTag("fr-FR"), speech.getCurrentLanguage());

        screen.findViewById(R.id.floating_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(translation, send.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.floating_clear).performClick();
        assertEquals("", text(screen, R.id.ed_translate_language));
        // With the result box empty, copy, speak and share must each only show a toast and start
        // nothing.
        for (int id : new int[]{R.id.floating_copy, R.id.floating_speaker, R.id.floating_share}) {
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            assertEquals("Require Text......!!", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.linear_language_your).performClick();
        assertEquals(Language_One_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.linear_friends_language).performClick();
        assertEquals(Language_Two_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
