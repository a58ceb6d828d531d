/*
 * Turns speech into text in another language: the user dictates in language one, and the top match
 * is translated into language two and shown in translateText. Copy, speak, share and clear act on
 * that box. The voice typing layout starts the recognizer with request code 1000. onActivityResult
 * passes the match to fetchTranslation, which queues itself on requestExecutor, reads one response
 * line into translatedResponse, and posts a runnable. That runnable parses the line on the main
 * looper 1000 ms later. Language names come from Preference and are applied again in onResume.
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

public class Voice_Typing_Activity extends BaseActivity {

    // Layout
    private LinearLayout languageYourLayout;
    private LinearLayout languageFriendsLayout;
    private LinearLayout voiceTypingLayout;

    // Text View
    private TextView languageNameOne;
    private TextView languageNameTwo;

    // Edit Text
    private EditText translateText;

    // Preference
    private Preference preference;

    // Floating
    private FloatingActionButton copyButton;
    private FloatingActionButton speakerButton;
    private FloatingActionButton shareButton;
    private FloatingActionButton clearButton;

    /**
     * Written on requestExecutor and read by the runnable posted to the main looper. A failed
     * request leaves it null.
     */
    private String translatedResponse;
    /**
     * Created with the activity and reused by every translation request it sends.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();
    /**
     * Sends the requests one at a time, away from the UI thread, since they share httpClient.
     */
    private final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before findViews and the labelling below, which read language names from it.
        preference = new Preference();
        setContentView(R.layout.activity_voice_typing);

        AppUtils.initialize(this);
        AppUtils.configure(this);

        FrameLayout nativeContainer = findViewById(R.id.cotainera);

        BannerAdLoader.loadBanner(this, nativeContainer);

        // Lifts the UI thread's policy. The blocking HTTP call in fetchTranslation runs on
        // requestExecutor.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //Find All Views
        findViews();

        // Set Language Name
        translateText.setHint(preference.getLanguageTwoName());
        // Label one names the language spoken into the recognizer, and label two names the
        // language shown in translateText.
        languageNameOne.setText(preference.getLanguageOneName());
        languageNameTwo.setText(preference.getLanguageTwoName());

        // Language Change Click
        languageYourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Voice_Typing_Activity.this, Language_One_Activity.class);
                // Both pickers use request code 100, which onActivityResult doesn't act on.
                // onResume relabels the screen once they close.
                startActivityForResult(i, 100);
            }
        });

        languageFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Voice_Typing_Activity.this, Language_Two_Activity.class);
                startActivityForResult(i, 100);
            }
        });

        // Floating Click

        // Copy Text
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Voice_Typing_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    AppShareRate.copyText(Voice_Typing_Activity.this, translateText.getText().toString());
                }
            }
        });

        // Speaker Click
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy, speak and share each show a toast instead when the result box is empty.
                if(translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Voice_Typing_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    String outputText = "";
                    // Only the first 10 lines are spoken, and each kept line gets a leading
                    // newline. For example, "a\nb" becomes "\na\nb".
                    String[] text = translateText.getText().toString().split("\n");
                    int length = text.length;
                    if (length > 10){
                        length = 10;
                    }
                    for (int i = 0; i < length; i++) {
                        outputText = outputText + "\n" + text[i];
                    }
                    // Uses the full code of language two, since the box holds target-language
                    // text. The activity is handed over as the context.
                    new VoiceSpeechThread(Voice_Typing_Activity.this, preference.getLanguageTwoCode(), outputText).start();
                }
            }
        });

        // Share Click
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Voice_Typing_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    AppShareRate.shareText(Voice_Typing_Activity.this, translateText.getText().toString());
                }
            }
        });

        // Clear Data
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A translation still waiting in its delayed runnable can refill the box after
                // this clear.
                translateText.setText("");
            }
        });

        // Click on Voice Typing
        voiceTypingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full code, region included, as the recognizer language.
                startSpeechRecognition(preference.getLanguageOneCode());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the labelling from onCreate on every resume, so a name changed while a picker
        // was in front shows on return.
        translateText.setHint(preference.getLanguageTwoName());
        languageNameOne.setText(preference.getLanguageOneName());
        languageNameTwo.setText(preference.getLanguageTwoName());

    }

    /**
     * Only binds the view fields. onCreate attaches every listener after calling it.
     */
    private void findViews() {
        languageYourLayout = findViewById(R.id.linear_language_your);
        languageFriendsLayout = findViewById(R.id.linear_friends_language);
        voiceTypingLayout = findViewById(R.id.linear_voice_typing);
        languageNameOne = findViewById(R.id.txt_language_name_one);
        languageNameTwo = findViewById(R.id.txt_language_name_two);
        translateText = findViewById(R.id.ed_translate_language);

        copyButton = findViewById(R.id.floating_copy);
        speakerButton = findViewById(R.id.floating_speaker);
        shareButton = findViewById(R.id.floating_share);
        clearButton = findViewById(R.id.floating_clear);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recognizer result with data is handled. Its top match is not shown,
        // only translated, after both codes are cut at '-', so "en-US" becomes "en".
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            fetchTranslation(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode()
                            .indexOf("-")),
                    preference.getLanguageTwoCode()
                            .substring(0, preference.getLanguageTwoCode()
                                    .indexOf("-")),
                    String.valueOf(text.get(0)));

        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.handleBackPress(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops new work. A queued or running request still completes and posts its runnable.
        requestExecutor.shutdown();
    }

    /**
     * Always uses request code 1000, the only code onActivityResult acts on. A device without a
     * recognizer gets a toast instead.
     */
    public void startSpeechRecognition(String languageTag) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something…!");
        try {
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every speaker click starts a new thread, so TranslationService may be called from several
     * threads at once.
     */
    private class VoiceSpeechThread extends Thread {
        private Activity activity;
        private final String language;
        private final String text;

        public VoiceSpeechThread(Activity activity, String language, String text) {
            this.activity = activity;
            this.language = language;
            this.text = text;
        }

        @Override
        public void run() {
            // Passes the language code and text to TranslationService off the UI thread, so
            // execute can block without stalling the screen.
            TranslationService.getInstance(activity)
                    .execute(TranslationRequestFactory.create(language, text));
        }
    }

    /**
     * Called on the UI thread, it hands itself to requestExecutor, where the request blocks.
     */
    private void fetchTranslation(final String languageOne, final String languageTwo, final String text) {
        // On the main thread the call is queued and returns at once. The queued call runs on the
        // executor's thread and takes the request path.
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
            // The text is URL-encoded as UTF-8 into the query string of a POST. sl and tl carry
            // the shortened codes, such as "en" and "fr".
            String url = "https://translate.google.com/translate_a/t?client=at&sc=1&v=2.0&sl="
                    + languageOne + "&tl="
                    + languageTwo
                    + "&ie=UTF-8&oe=UTF-8&text="
                    + URLEncoder.encode(text, "UTF-8");

            HttpPost request = new HttpPost(url);

            HttpResponse response = httpClient.execute(request);

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            response.getEntity().getContent(), "utf-8"), 8);
            // Reads a single line, so the JSON must arrive on one line. A failed request sets it
            // to null, so nothing is shown.
            translatedResponse = reader.readLine();
            // Releases the client's single connection, so the next request can use it.
            response.getEntity().consumeContent();
        } catch (IOException e) {
            translatedResponse = null;
            e.printStackTrace();
        }

        // Posts to the main looper, so setText on translateText runs on the UI thread 1000 ms
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, so a later request that completes
                // within the 1000 ms replaces this one's result.
                if (translatedResponse != null) {
                    try {
                        JSONObject json = new JSONObject( translatedResponse );
                        for (int x = 0; x < json.length(); x++) {
                            // A body without "sentences" throws JSONException, which is logged,
                            // and the box keeps its old text.
                            JSONArray jsonArray = json.getJSONArray( "sentences" );
                            // The translation is the sentences' "trans" strings joined.
                            String translation = "";
                            for (int j = 0; j < jsonArray.length(); j++) {
                                translation = translation + jsonArray
                                        .getJSONObject( j ).getString( "trans" );
                                // The box is set after each sentence and ends holding every
                                // "trans" joined. For example, [{"trans":"Hola
                                // "},{"trans":"mundo"}] gives "Hola " and then "Hola mundo".
                                translateText.setText(translation);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1000);
    }

}
