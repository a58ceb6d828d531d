/*
 * Mode is chosen once in onCreate from preference.getTranslateTyping(): "typing" starts the
 * recognizer with request code 1000 and "translate" with 2000. Typing mode stores the top match
 * and finishes at once. Translate mode passes the match to fetchTranslation, which runs the
 * request on requestExecutor. It then posts a runnable that stores the joined translation 1000 ms
 * later and finishes. Other outcomes, and a missing recognizer, also finish.
 */
package com.norlelor.voicetranslateforwhatsapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import com.norlelor.voicetranslateforwhatsapp.R;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with no layout that starts speech recognition immediately and finishes once a result
 * has been stored through preference.setText, or once recognition or translation has failed.
 */
public class Transparent_Activity extends Activity {

    // Preference
    private Preference preference;

    /**
     * Written on requestExecutor and read by the runnable that fetchTranslation posts to the main
     * looper.
     */
    private String translatedResponse;
    /**
     * Created with the activity and used for its translation request.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();
    private final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    private String logTag = Transparent_Activity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts the UI thread's policy. The blocking HTTP call in fetchTranslation runs on
        // requestExecutor.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        preference = new Preference();

        // matches requires the whole value to match, and these literals have no special regex
        // characters. A value that is neither "typing" nor "translate" starts no recognizer.
        if (preference.getTranslateTyping().matches("typing")){
            // start voice typing
            startSpeechRecognition(preference.getLanguageOneCode(), 1000);
        } else if (preference.getTranslateTyping().matches("translate")) {
            // start voice translation
            startSpeechRecognition(preference.getLanguageOneCode(), 2000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The recognizer's top match, entry 0, is used in both modes. Only typing mode stores it
        // unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            preference.setText(String.valueOf(text.get(0)));
            finish();

        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String extraResult = String.valueOf(matches.get(0));

            // Translate mode does not finish here. It closes once the delayed runnable in
            // fetchTranslation has run.
            fetchTranslation(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode()
                            .indexOf("-")),
                    preference.getLanguageTwoCode()
                            .substring(0, preference.getLanguageTwoCode()
                                    .indexOf("-")),
                    extraResult);
        } else {
            // Recognition was cancelled or failed.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity at once. A runnable posted by fetchTranslation can still store a
        // result afterwards.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops new work. A request already running completes, and its runnable still posts.
        requestExecutor.shutdown();
    }

    public void startSpeechRecognition(String languageTag, int type) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something…!");
        try {
            startActivityForResult(intent, type);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
            // Finishing here keeps the activity from staying open, since with no layout it has
            // nothing to show.
            finish();
        }
    }

    /**
     * Called on the UI thread, it hands itself to requestExecutor, where the request blocks. The
     * stored result is applied 1000 ms later by a runnable on the main looper.
     */
    private void fetchTranslation(final String languageOne, final String languageTwo, final String text) {
        // On the main thread the call is queued on requestExecutor and returns. The queued call
        // runs off the main looper and takes the request path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchTranslation(languageOne, languageTwo, text);
                }
            });
            return;
        }

        try {
            // The codes arrive already shortened by onActivityResult, and the text is URL-encoded
            // as UTF-8.
            String url = "https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl="
                    + languageOne + "&tl="
                    + languageTwo
                    + "&ie=UTF-8&oe=UTF-8&text="
                    + URLEncoder.encode(text, "UTF-8");

            HttpPost request = new HttpPost(url);

            HttpResponse response = httpClient.execute(request);

            // 8 is only the buffer size in chars. readLine returns the whole first line of the
            // body.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            response.getEntity().getContent(), "utf-8"), 8);
            translatedResponse = reader.readLine();
            response.getEntity().consumeContent();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no response was read or it can't be parsed, nothing is stored, and the
                // activity still finishes.
                if (translatedResponse != null) {
                    Log.e(logTag, "run: " + translatedResponse);
                    try {
                        JSONObject json = new JSONObject( translatedResponse );
                        for (int x = 0; x < json.length(); x++) {
                            JSONArray jsonArray = json.getJSONArray( "sentences" );
                            String translation = "";
                            for (int j = 0; j < jsonArray.length(); j++) {
                                translation = translation + jsonArray
                                        .getJSONObject( j ).getString( "trans" );
                                // The stored value grows with each sentence and ends as every
                                // "trans" joined, for example "Hola " and then "Hola mundo".
                                // finish doesn't stop the loop.
                                preference.setText(translation);
                                finish();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        }, 1000);
    }

}
