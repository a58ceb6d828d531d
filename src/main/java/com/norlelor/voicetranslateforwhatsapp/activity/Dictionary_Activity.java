/*
 * Lets the user enter text in a first language, by typing or by speech recognition, translate it
 * into a second language over HTTP, and then copy, speak, share or clear the output. The translate
 * button and the speech result both call translate(), which moves itself onto requestExecutor and
 * stores the response's first line in the result field. It then posts a delayed main-thread task
 * that parses that line into translateText. Preference supplies the language codes and names:
 * translation uses the part before the first hyphen, while recognition and speech use the full
 * code. The two picker screens change those choices, and onResume copies the names into the labels
 * and hints.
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
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlelor.voicetranslateforwhatsapp.R;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppShareRate;
import unnamed.AppUtils;
import unnamed.BannerAdLoader;
import unnamed.BaseActivity;
import unnamed.TranslationRequestFactory;
import unnamed.TranslationService;

public class Dictionary_Activity extends BaseActivity {

    DefaultHttpClient httpClient = new DefaultHttpClient();
    /**
     * Sends the requests one at a time, away from the UI thread, since they share httpClient.
     */
    final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    LinearLayout yourLanguageLayout, friendsLanguageLayout, translateLayout, voiceTranslateLayout;
    TextView languageNameOne, languageNameTwo;
    EditText yourLanguageText, translateText;
    FloatingActionButton copyButton, speakerButton, shareButton, clearButton;
    /**
     * Holds the first line of the latest response, or null after an IOException. It is written on
     * the executor thread and read by the posted task on the main thread. That task reads the
     * field's value at the moment it runs, 1000 ms later, not a copy taken when the task was
     * posted.
     */
    String result;
    /**
     * Read on every click and in onResume instead of caching codes, so a language picked on
     * another screen is used on the next action.
     */
    Preference preference;


    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back handling here is entirely whatever
        // AppUtils.handleBackPress does.
        AppUtils.handleBackPress(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After shutdown a running request can still finish, but a later execute() call from
        // translate() is rejected with RejectedExecutionException.
        requestExecutor.shutdown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews, whose listeners read it.
        preference = new Preference();
        setContentView(R.layout.activity_dictionary);
        AppUtils.initialize(this);
        AppUtils.configure(this);
        FrameLayout container = findViewById(R.id.cotainera);
        BannerAdLoader.loadBanner(this, container);
        // Lifts the UI thread's policy. translate() is called on the UI thread, from both the
        // translate button and onActivityResult, and runs its HTTP request on requestExecutor.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // Must follow setContentView, since every findViewById in initViews needs the inflated
        // layout.
        initViews();


    }

    private void initViews() {

        yourLanguageLayout = findViewById(R.id.linear_language_your);
        friendsLanguageLayout = findViewById(R.id.linear_friends_language);
        translateLayout = findViewById(R.id.linear_translate);
        voiceTranslateLayout = findViewById(R.id.linear_voice_translate);
        languageNameOne = findViewById(R.id.txt_language_name_one);
        languageNameTwo = findViewById(R.id.txt_language_name_two);
        yourLanguageText = findViewById(R.id.ed_your_language);
        translateText = findViewById(R.id.ed_translate_language);
        copyButton = findViewById(R.id.floating_copy);
        speakerButton = findViewById(R.id.floating_speaker);
        shareButton = findViewById(R.id.floating_share);
        clearButton = findViewById(R.id.floating_clear);
        voiceTranslateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognition gets the full code such as en-US, whereas translate() gets only the
                // part before the hyphen.
                startSpeechRecognition(preference.getLanguageOneCode());
            }
        });
        yourLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both picker screens share request code 100, which onActivityResult does not
                // check; the new choice reaches this screen when onResume rereads preference.
                startActivityForResult(new Intent(Dictionary_Activity.this, Language_One_Activity.class), 100);
            }
        });
        friendsLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Dictionary_Activity.this, Language_Two_Activity.class), 100);
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Dictionary_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    AppShareRate.copyText(Dictionary_Activity.this, translateText.getText().toString());
                }

            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Dictionary_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    String[] lines = translateText.getText().toString().split("\n");
                    // Speak at most the first 10 lines
                    int bound = lines.length;
                    if (bound > 10) {
                        bound = 10;
                    }
                    String outputText = "";
                    for (int i = 0; i < bound; i++) {
                        // Each line is prefixed with a newline, so lines a and b give a newline,
                        // a, a newline, b, and the text always starts with a newline.
                        outputText = outputText + "\n" + lines[i];
                    }
                    // Runs on its own thread with language two's full code, so the speech request
                    // is made off the UI thread.
                    new SpeakerThread(Dictionary_Activity.this, preference.getLanguageTwoCode(), outputText).start();

                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Dictionary_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    AppShareRate.shareText(Dictionary_Activity.this, translateText.getText().toString());
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yourLanguageText.setText("");
                // Clearing does not cancel a pending translation; a task still queued or delayed
                // can fill translateText again afterwards.
                translateText.setText("");
            }
        });
        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yourLanguageText.getText().toString().isEmpty()) {
                    Toast.makeText(Dictionary_Activity.this, "Required Text....!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // Keeps the text before the first hyphen: en-US gives en and yue-Hant-HK gives
                    // yue. A code with no hyphen makes indexOf return -1 and substring throw
                    // StringIndexOutOfBoundsException.
                    translate(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode().indexOf("-")),
                            preference.getLanguageTwoCode().substring(0, preference.getLanguageTwoCode().indexOf("-")), yourLanguageText.getText().toString());
                }
            }

        });

    }


    public void startSpeechRecognition(String languageCode) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something…!");
        try {
            // Code 1000 is the one onActivityResult matches to read the recognized text.
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles ACTION_RECOGNIZE_SPEECH.
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on return from a picker, so labels and hints show the current
        // preference names.
        yourLanguageText.setHint(preference.getLanguageOneName());
        translateText.setHint(preference.getLanguageTwoName());
        languageNameOne.setText(preference.getLanguageOneName());
        languageNameTwo.setText(preference.getLanguageTwoName());
    }

    private void translate(final String from, final String to, final String phrase) {
        // On the UI thread the call resubmits itself with the same arguments and returns at once.
        // On requestExecutor's thread the check is false, so the request runs there, and the
        // re-dispatch happens at most once per call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    translate(from, to, phrase);
                }
            });
            return;
        }
        try {
            // Parameters travel in the query string of a POST with no body. Only the phrase is
            // URL-encoded, so hello world becomes hello+world, while from and to are inserted as
            // given.
            HttpPost httppost = new HttpPost("https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl=" + from + "&tl=" + to + "&ie=UTF-8&oe=UTF-8&text=" + URLEncoder.encode(phrase, "UTF-8"));
            // This blocks requestExecutor's thread until the response arrives.
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity entity = response.getEntity();
            // The 8-char buffer only affects read chunking; readLine still returns the whole first
            // line, and any later lines are never read.
            BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent(), "utf-8"), 8);
            result = in.readLine();
            // Releases the client's single connection, so the next translate() can use it.
            entity.consumeContent();
        } catch (IOException e) {
            // A null result makes the posted task skip the update, so translateText keeps its
            // earlier contents.
            result = null;
            e.printStackTrace();
        }
        // The request has already finished by this point. The Handler posts to the main looper
        // and postpones the view update by 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is null when the last request failed or returned an empty body.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The outer loop runs once per top-level key and rebuilds the same string
                        // from sentences each time, so the final text matches a single pass. If
                        // sentences is missing, getJSONArray throws JSONException, which is caught
                        // and leaves the view unchanged. Example: sentences with trans values Hola
                        // and mundo show Hola, then Hola mundo.
                        for (int x = 0; x < json.length(); x++) {
                            JSONArray jsonArray = json.getJSONArray("sentences");
                            String trans = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                trans = trans + jsonArray.getJSONObject(i).getString("trans");
                                // The view shows the sentences' trans strings joined so far.
                                translateText.setText(trans);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 1000);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            // A cancelled recognition or a null Intent leaves the text fields unchanged.
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // This local result shadows the result field; only its first entry is used.
                yourLanguageText.setText(String.valueOf(result.get(0)));
                // Runs on the UI thread, so translate() hands the request to requestExecutor.
                translate(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode().indexOf("-")), preference.getLanguageTwoCode().substring(0, preference.getLanguageTwoCode().indexOf("-")), yourLanguageText.getText().toString());

            }
        }


    }

    /**
     * Carries a language code and text to TranslationService on a separate thread; the activity is
     * kept for getInstance.
     */
    class SpeakerThread extends Thread {

        private final String languageCode;
        private final String text;
        private Activity activity;

        SpeakerThread(Activity activity, final String languageCode, final String text) {
            this.activity = activity;
            this.languageCode = languageCode;
            this.text = text;
        }

        @Override
        public void run() {
            // Builds the request from the code and text and executes it on this thread, not the UI
            // thread.
            TranslationService.getInstance(activity).execute(TranslationRequestFactory.create(languageCode, text));
        }
    }
}
