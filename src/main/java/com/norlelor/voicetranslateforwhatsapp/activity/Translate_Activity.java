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

public class Translate_Activity extends BaseActivity {

    // Layout
    private LinearLayout languageYourLayout;
    private LinearLayout languageFriendsLayout;
    private LinearLayout translateLayout;
    private LinearLayout voiceTranslateLayout;

    // Text View
    private TextView languageNameOne;
    private TextView languageNameTwo;

    // Edit Text
    private EditText yourLanguageText;
    private EditText translateText;

    //Preference
    private Preference preference;

    // Floating
    private FloatingActionButton copyButton;
    private FloatingActionButton speakerButton;
    private FloatingActionButton shareButton;
    private FloatingActionButton clearButton;

    /**
     * Written by fetchTranslation and read later by the delayed runnable it posts. A failed request
     * sets it to null, so the runnable then shows nothing.
     */
    private String translatedResponse;
    /**
     * Created along with the activity and reused by every fetchTranslation call made from it.
     */
    private DefaultHttpClient httpClient = new DefaultHttpClient();
    /**
     * Sends the requests one at a time, away from the UI thread, since they share httpClient.
     */
    private final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    private String logTag = Translate_Activity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before findViews and the labelling below, since the hints and labels read the
        // language names from it.
        preference = new Preference();
        setContentView(R.layout.activity_translate);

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
        yourLanguageText.setHint(preference.getLanguageOneName());
        // Each box's hint names the language expected in it: the source box shows language one and
        // the result box shows language two.
        translateText.setHint(preference.getLanguageTwoName());
        languageNameOne.setText(preference.getLanguageOneName());
        languageNameTwo.setText(preference.getLanguageTwoName());

        // Translate Text Click to Translate text

        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty source box only shows a toast, and no request is sent.
                if(yourLanguageText.getText().toString().isEmpty()) {
                    Toast.makeText(Translate_Activity.this, "Required Text....!!!", Toast.LENGTH_SHORT).show();
                } else {
                    // Each stored code is cut at its first '-', so "en-US" becomes "en". A code
                    // without '-' makes indexOf return -1, and substring then throws
                    // StringIndexOutOfBoundsException.
                    fetchTranslation(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode().indexOf("-")), preference.getLanguageTwoCode().substring(0, preference.getLanguageTwoCode().indexOf("-")), yourLanguageText.getText().toString());
                }
            }
        });

        voiceTranslateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 sends the recognizer's answer to the first branch of
                // onActivityResult. The full code, region part included, is passed as the
                // recognizer language.
                startSpeechRecognition(preference.getLanguageOneCode(), 1000);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the labelling from onCreate on every resume, so a name changed while another
        // activity was in front shows when this screen returns.
        yourLanguageText.setHint(preference.getLanguageOneName());
        translateText.setHint(preference.getLanguageTwoName());
        languageNameOne.setText(preference.getLanguageOneName());
        languageNameTwo.setText(preference.getLanguageTwoName());
    }

    /**
     * Binds every view field, then wires the two language pickers and the four result buttons.
     * onCreate calls it before touching any of these fields.
     */
    private void findViews() {
        languageYourLayout = findViewById(R.id.linear_language_your);
        languageFriendsLayout = findViewById(R.id.linear_friends_language);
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

        // Click on Your Language
        languageYourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Translate_Activity.this, Language_One_Activity.class);
                // Both pickers use request code 100, so onActivityResult can't tell them apart and
                // handles them in one branch.
                startActivityForResult(i, 100);
            }
        });

        // Click on Friends Language
        languageFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Translate_Activity.this, Language_Two_Activity.class);
                startActivityForResult(i, 100);
            }
        });

        // Floating Click

            // Copy Text
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy, speak and share all work on the result box, and each shows a toast instead
                // when that box is empty.
                if(translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Translate_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    AppShareRate.copyText(Translate_Activity.this, translateText.getText().toString());
                }
            }
        });

            // Speaker Click
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Translate_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    String outputText = "";
                    String[] text = translateText.getText().toString().split("\n");
                    int length = text.length;
                    if (length > 10){
                        length = 10;
                    }
                    for (int i = 0; i < length; i++) {
                        outputText = outputText + "\n" + text[i];
                    }
                    // Uses the full code of language two, since the result box holds
                    // target-language text. The activity is handed over as the context.
                    new TranslateSpeechThread(Translate_Activity.this, preference.getLanguageTwoCode(), outputText).start();
                }
            }
        });

            // Share Click
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(translateText.getText().toString().isEmpty()) {
                    Toast.makeText(Translate_Activity.this, "Require Text......!!", Toast.LENGTH_SHORT).show();
                } else {
                    AppShareRate.shareText(Translate_Activity.this, translateText.getText().toString());
                }
            }
        });

        // Clear Data
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both boxes. A delayed runnable from a request still in flight can refill
                // the result box afterwards.
                translateText.setText("");
                yourLanguageText.setText("");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the recognizer started from voiceTranslateLayout, and 100 is either picker. A
        // cancelled result, or one without data, matches no branch.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // Entry 0 is the recognizer's top match, and the code assumes the list is non-empty.
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            yourLanguageText.setText(String.valueOf(text.get(0)));
            // The recognized text is both stored in preference and shown in the source box. It is
            // then translated with the same code cutting as the translate button.
            preference.setText(String.valueOf(text.get(0)));

            fetchTranslation(preference.getLanguageOneCode().substring(0, preference.getLanguageOneCode()
                            .indexOf("-")),
                    preference.getLanguageTwoCode()
                            .substring(0, preference.getLanguageTwoCode()
                                    .indexOf("-")),
                    yourLanguageText.getText().toString());

        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // A picker result is read the same way, and the first entry of its EXTRA_RESULTS list
            // is stored in preference.
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            preference.setText(String.valueOf(text.get(0)));
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.handleBackPress(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops new work from being queued. A request already queued or running still finishes,
        // and its runnable still posts to the main looper.
        requestExecutor.shutdown();
    }

    /**
     * type becomes the request code, and this screen passes 1000. If no activity handles
     * ACTION_RECOGNIZE_SPEECH, a toast is shown and no result comes back.
     */
    public void startSpeechRecognition(String languageTag, int type) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something…!");
        try {
            startActivityForResult(intent, type);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every speaker click starts a new thread, so TranslationService may be called from several
     * threads at once.
     */
    private class TranslateSpeechThread extends Thread {
        private Activity activity;
        private final String language;
        private final String text;

        public TranslateSpeechThread(Activity activity, String language, String text) {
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
        // On the main thread the same arguments are queued and the method returns at once. The
        // queued call runs on the executor's thread, fails this check and takes the request path.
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

            // 8 is only the buffer size in chars. readLine still returns the whole first line, so
            // the JSON must arrive on one line.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            response.getEntity().getContent(), "utf-8"), 8);
            translatedResponse = reader.readLine();
            // Releases the client's single connection, so the next request can use it.
            response.getEntity().consumeContent();
        } catch (IOException e) {
            translatedResponse = null;
            e.printStackTrace();
        }

        // The parsing and setText run on the UI thread 1000 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, not when it was posted. A later
                // request that completes within the 1000 ms replaces what this one stored.
                if (translatedResponse != null) {
                    Log.e(logTag, "run: " + translatedResponse);
                    try {
                        JSONObject json = new JSONObject( translatedResponse );
                        // Every pass rebuilds the text from "sentences". A body without that key
                        // throws JSONException, which is logged, and the box is left as it was.
                        for (int x = 0; x < json.length(); x++) {
                            JSONArray jsonArray = json.getJSONArray( "sentences" );
                            // The translation is the sentences' "trans" strings joined.
                            String translation = "";
                            for (int j = 0; j < jsonArray.length(); j++) {
                                translation = translation + jsonArray
                                        .getJSONObject( j ).getString( "trans" );
                                // The box is set after each sentence, so it ends holding every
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
