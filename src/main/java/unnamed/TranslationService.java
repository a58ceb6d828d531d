/*
 * Keeps one TextToSpeech engine per application context and speaks each Request in its locale. The
 * engine starts asynchronously: execute queues requests until onInit reports the outcome. Both
 * methods are synchronized, so no request can land between the started check and the queue being
 * drained.
 */
package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * Says texts aloud with one TextToSpeech engine for the app. A request made before the engine has
 * started is spoken once it has.
 */
public class TranslationService implements TextToSpeech.OnInitListener {
    private static TranslationService instance;

    private final Context context;
    private final TextToSpeech engine;
    private final List<TranslationRequestFactory.Request> pending = new ArrayList<>();
    private boolean started;

    private TranslationService(Context context) {
        this.context = context;
        engine = new TextToSpeech(context, this);
    }

    public static synchronized TranslationService getInstance(Context context) {
        // One engine for the application that asks.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TranslationService(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public synchronized void onInit(int status) {
        started = status == TextToSpeech.SUCCESS;
        if (started) {
            for (TranslationRequestFactory.Request request : pending) {
                speak(request);
            }
        }
        pending.clear();
    }

    /**
     * Called from a background thread.
     */
    public synchronized void execute(TranslationRequestFactory.Request request) {
        if (started) {
            speak(request);
        } else {
            pending.add(request);
        }
    }

    private void speak(TranslationRequestFactory.Request request) {
        engine.setLanguage(request.locale);
        // QUEUE_FLUSH cuts off whatever the engine is still saying, so the newest request is
        // heard.
        engine.speak(request.text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
